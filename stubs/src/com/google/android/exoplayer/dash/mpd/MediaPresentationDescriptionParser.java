/*
 * Stand-in for ExoPlayer 1.x, written for this project. Parses a DASH manifest (MPD) with the
 * org.w3c DOM: MPD@type, MPD@mediaPresentationDuration (ISO 8601 duration), the first UTCTiming
 * element, and each Period > AdaptationSet > Representation with its id, bandwidth, mimeType,
 * codecs, lang, width and height. An AdaptationSet's type comes from its contentType, else its
 * mimeType, else its representations' mimeType; it is protected if it or one of its
 * representations has a ContentProtection element. Segment templates, lists and bases are not read,
 * since no media is loaded.
 */
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.upstream.UriLoadable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class MediaPresentationDescriptionParser implements UriLoadable.Parser<MediaPresentationDescription> {

    private static final Pattern DURATION = Pattern.compile(
            "^P(?:([\\d.]+)Y)?(?:([\\d.]+)M)?(?:([\\d.]+)W)?(?:([\\d.]+)D)?"
                    + "(?:T(?:([\\d.]+)H)?(?:([\\d.]+)M)?(?:([\\d.]+)S)?)?$");

    public MediaPresentationDescriptionParser() {
    }

    @Override
    public MediaPresentationDescription parse(String connectionUrl, InputStream inputStream) throws IOException {
        // connectionUrl only appears in error messages here, while ExoPlayer resolves the
        // manifest's BaseURL elements against it.
        Element mpd;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            try {
                // A manifest has no business declaring a DTD; refuse one where the parser allows it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // This parser does not know the feature.
            }
            mpd = factory.newDocumentBuilder().parse(inputStream).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            // Failures are thrown as plain IOException, where ExoPlayer throws its ParserException
            // subclass.
            throw new IOException("Cannot parse the manifest " + connectionUrl, e);
        }
        if (!"MPD".equals(name(mpd))) {
            throw new IOException("Not a DASH manifest: " + connectionUrl);
        }

        boolean dynamic = "dynamic".equals(attribute(mpd, "type"));
        long duration = parseDurationMs(attribute(mpd, "mediaPresentationDuration"));
        UtcTimingElement utcTiming = null;
        List<Period> periods = new ArrayList<>();
        for (Element child : children(mpd)) {
            if ("UTCTiming".equals(name(child)) && utcTiming == null) {
                utcTiming = new UtcTimingElement(attribute(child, "schemeIdUri"), attribute(child, "value"));
            } else if ("Period".equals(name(child))) {
                periods.add(parsePeriod(child));
            }
        }
        if (periods.isEmpty()) {
            throw new IOException("The manifest has no Period: " + connectionUrl);
        }
        return new MediaPresentationDescription(dynamic, duration, utcTiming, periods);
    }

    private static Period parsePeriod(Element period) throws IOException {
        List<AdaptationSet> adaptationSets = new ArrayList<>();
        for (Element child : children(period)) {
            if ("AdaptationSet".equals(name(child))) {
                adaptationSets.add(parseAdaptationSet(child));
            }
        }
        return new Period(adaptationSets);
    }

    private static AdaptationSet parseAdaptationSet(Element set) throws IOException {
        String contentType = attribute(set, "contentType");
        String mimeType = attribute(set, "mimeType");
        String codecs = attribute(set, "codecs");
        String language = attribute(set, "lang");
        int width = intAttribute(set, "width");
        int height = intAttribute(set, "height");

        boolean contentProtection = false;
        String keyId = null;
        List<Element> representationElements = new ArrayList<>();
        for (Element child : children(set)) {
            String childName = name(child);
            if ("ContentProtection".equals(childName)) {
                contentProtection = true;
                keyId = keyId != null ? keyId : defaultKeyId(child);
            } else if ("ContentComponent".equals(childName) && contentType == null) {
                contentType = attribute(child, "contentType");
            } else if ("Representation".equals(childName)) {
                representationElements.add(child);
            }
        }

        List<Representation> representations = new ArrayList<>();
        for (Element element : representationElements) {
            String representationMimeType = attribute(element, "mimeType");
            String representationCodecs = attribute(element, "codecs");
            String representationLanguage = attribute(element, "lang");
            int representationWidth = intAttribute(element, "width");
            int representationHeight = intAttribute(element, "height");
            for (Element child : children(element)) {
                if ("ContentProtection".equals(name(child))) {
                    contentProtection = true;
                    keyId = keyId != null ? keyId : defaultKeyId(child);
                }
            }
            representations.add(new Representation(attribute(element, "id"), intAttribute(element, "bandwidth"),
                    representationMimeType != null ? representationMimeType : mimeType,
                    representationCodecs != null ? representationCodecs : codecs,
                    representationLanguage != null ? representationLanguage : language,
                    representationWidth != -1 ? representationWidth : width,
                    representationHeight != -1 ? representationHeight : height));
        }

        int type = typeOfContentType(contentType);
        if (type == AdaptationSet.TYPE_UNKNOWN) {
            type = typeOfMimeType(mimeType, codecs);
        }
        for (int i = 0; i < representations.size() && type == AdaptationSet.TYPE_UNKNOWN; i++) {
            type = typeOfMimeType(representations.get(i).mimeType, representations.get(i).codecs);
        }
        return new AdaptationSet(type, representations, contentProtection, keyId);
    }

    private static int typeOfContentType(String contentType) {
        if ("video".equals(contentType)) {
            return AdaptationSet.TYPE_VIDEO;
        } else if ("audio".equals(contentType)) {
            return AdaptationSet.TYPE_AUDIO;
        } else if ("text".equals(contentType)) {
            return AdaptationSet.TYPE_TEXT;
        }
        return AdaptationSet.TYPE_UNKNOWN;
    }

    private static int typeOfMimeType(String mimeType, String codecs) {
        if (mimeType == null) {
            return AdaptationSet.TYPE_UNKNOWN;
        } else if (mimeType.startsWith("video/")) {
            return AdaptationSet.TYPE_VIDEO;
        } else if (mimeType.startsWith("audio/")) {
            return AdaptationSet.TYPE_AUDIO;
        } else if (mimeType.startsWith("text/") || mimeType.equals("application/ttml+xml")
                || mimeType.equals("application/x-subrip")) {
            return AdaptationSet.TYPE_TEXT;
        } else if (mimeType.equals("application/mp4") && codecs != null
                && (codecs.startsWith("stpp") || codecs.startsWith("wvtt"))) {
            // Subtitles carried in MP4 segments.
            return AdaptationSet.TYPE_TEXT;
        }
        return AdaptationSet.TYPE_UNKNOWN;
    }

    /** The value of the ContentProtection's default_KID attribute, whatever its namespace prefix. */
    private static String defaultKeyId(Element contentProtection) {
        NamedNodeMap attributes = contentProtection.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if ("default_KID".equals(name(attribute))) {
                return attribute.getNodeValue().trim();
            }
        }
        return null;
    }

    /**
     * Parses an ISO 8601 duration such as PT1M30S or P1DT2H0.5S into ms; -1 if value is null.
     * Years count as 365 days and months as 30 days, as a manifest rarely uses either.
     */
    private static long parseDurationMs(String value) throws IOException {
        if (value == null) {
            return -1;
        }
        Matcher matcher = DURATION.matcher(value.trim());
        if (!matcher.matches() || value.trim().equals("P") || value.trim().endsWith("T")) {
            throw new IOException("Invalid duration: " + value);
        }
        double[] secondsPerUnit = {365 * 86400, 30 * 86400, 7 * 86400, 86400, 3600, 60, 1};
        double seconds = 0;
        try {
            for (int i = 0; i < secondsPerUnit.length; i++) {
                String group = matcher.group(i + 1);
                if (group != null) {
                    seconds += Double.parseDouble(group) * secondsPerUnit[i];
                }
            }
        } catch (NumberFormatException e) {
            throw new IOException("Invalid duration: " + value, e);
        }
        return Math.round(seconds * 1000);
    }

    private static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                children.add((Element) node);
            }
        }
        return children;
    }

    /** The local name without namespace prefix. */
    private static String name(Node node) {
        String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    /** The attribute's value, or null if it is absent. */
    private static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** The attribute's integer value, or -1 if it is absent. */
    private static int intAttribute(Element element, String name) throws IOException {
        String value = attribute(element, name);
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IOException("Invalid " + name + ": " + value, e);
        }
    }
}
