/*
 * Fetches a SMIL playlist with a GET request when constructed, then answers XPath queries about
 * it: the ordered list of playable items, and the concurrency-lock settings. Each top-level entry
 * in the body sequence is dispatched by element name to a tag parser that builds a MediaInfo.
 * Bumper and preroll refs are resolved by a nested XMLParser on their own URL, using the same
 * request params; the first video element of that document becomes the item. The document and
 * XPath object belong to each instance, so a parser only ever answers for the URL it was built
 * with.
 */
package com.valroto.android.oldplayer.parser;

import android.util.Log;

import com.valroto.android.model.ConcurrencyControlInfo;
import com.valroto.android.model.MediaInfo;
import com.valroto.android.model.TextStreamInfo;
import com.valroto.android.oldplayer.helper.HttpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathFactory;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLParser {
    private static final String PATH_MEDIA = "/smil/body/seq/*";
    private static final String PATH_VIDEO = "//video";
    private static final String PATH_EXCEPTION_PARAM = "/smil/body/seq/ref/param";
    private static final String PATH_META = "/smil/head/meta";
    private static final String ATTR_SRC = "@src";
    private static final String ATTR_DUR = "@dur";
    private static final String ATTR_LANG = "@lang";
    private static final String ATTR_VALUE = "@value";
    private static final String ATTR_TAGS = "@tags";
    private static final String ATTR_NAME = "@name";
    private static final String ATTR_CONTENT = "@content";
    private static final String VALUE_BUMPER = "bumper";
    private static final String VALUE_PREROLL = "preroll";
    private static final String KEY_REF = "ref";
    private static final String KEY_VIDEO = "video";
    private static final String KEY_PAR = "par";
    private static final String KEY_SWITCH = "switch";
    private static final String KEY_SRC = "src";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_TEXTSTREAM = "textstream";
    private static final String KEY_NO_SKIP = "no-skip";
    private static final String VALUE_EXCEPTION = "exception";
    private static final String VALUE_IS_EXCEPTION = "isException";
    /**
     * Request parameters sent with the playlist fetch. They are kept so that nested bumper and
     * preroll fetches send the same ones.
     */
    private ArrayList<NameValuePair> params;

    private static final String KEY_BASE_URL = "concurrencyServiceUrl";
    private static final String KEY_HEARBEAT_INTERVAL = "updateLockInterval";
    private static final String KEY_LOCK_ID = "lockId";
    private static final String KEY_LOCK_SEQUENCE_TOKEN = "lockSequenceToken";
    private static final String KEY_LOCK = "lock";

    /**
     * Set only by generateDocument. It stays null if fetching or parsing failed, and every query
     * method evaluates against it.
     */
    private Document document;
    /**
     * XPath objects are not thread-safe, so each instance has its own, and one parser should not
     * be used from several threads at once.
     */
    private XPath xPath = XPathFactory.newInstance().newXPath();

    public XMLParser(String url, ArrayList<NameValuePair> params) {
        this.params = params;
        generateDocument(url);
    }

    private void generateDocument(String url) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Any failure here is only logged and never rethrown, which leaves document null.
            document = builder.parse(HttpHelper.getInputStreamFromGetRequest(url, params));
        } catch (Exception ex) {
            Log.e("tai", "xml parser erorr: " + ex.getMessage());
        }
    }

    /**
     * Returns items in document order. Entries are left out when their parser returns null or when
     * their name is not ref, video, par or switch (compared ignoring case). skipBumper drops
     * bumper and preroll refs without fetching them; isDrm rewrites ref URLs before they are used.
     * Returns null, never an empty list, both when nothing was found and when any evaluation or
     * nested fetch throws.
     */
    public List<MediaInfo> getListMedia(boolean skipBumper, boolean isDrm) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        try {
            // Selects every element child of the body sequence, so each top-level entry is visited
            // once; nested children are left to the tag parsers.
            NodeList nodeList = (NodeList) xPath.evaluate(PATH_MEDIA, document, XPathConstants.NODESET);

            if (nodeList != null && nodeList.getLength() > 0) {
                int length = nodeList.getLength();
                for (int i = 0; i < length; i++) {
                    Node node = nodeList.item(i);
                    String nodeName = node.getNodeName();
                    MediaInfo mediaInfo = null;
                    if (KEY_REF.equalsIgnoreCase(nodeName)) {
                        mediaInfo = parseRefTag(node, skipBumper, isDrm);
                    } else if (KEY_VIDEO.equalsIgnoreCase(nodeName)) {
                        mediaInfo = parseVideoTag(node);
                    } else if (KEY_PAR.equalsIgnoreCase(nodeName)) {
                        mediaInfo = parseParTag(node);
                    } else if (KEY_SWITCH.equalsIgnoreCase(nodeName)) {
                        mediaInfo = parseSwitchTag(node);
                    }
                    if (mediaInfo != null) {
                        list.add(mediaInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (list.size() <= 0) {
            list = null;
        }
        return list;
    }

    /**
     * The first video child becomes the main item, and each later video child is attached to it as
     * a fallback, in document order. Non-video children, such as whitespace text nodes, are
     * ignored. Returns null when there is no video child. Example: a switch holding videos A, B, C
     * yields A, with fallbacks B then C.
     */
    private MediaInfo parseSwitchTag(Node node) throws XPathException {
        MediaInfo mediaInfo = null;
        NodeList nodeList = node.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            int length = nodeList.getLength();
            for (int i = 0; i < length; i++) {
                Node childNode = nodeList.item(i);
                String nodeName = childNode.getNodeName();
                if (KEY_VIDEO.equalsIgnoreCase(nodeName)) {
                    MediaInfo temp = parseVideoTag(childNode);
                    if (temp != null) {
                        if (mediaInfo == null) {
                            mediaInfo = temp;
                        } else {
                            mediaInfo.addFallbackVideo(temp);
                        }
                    }
                }
            }
        }
        return mediaInfo;
    }

    /**
     * A par pairs one media choice with caption tracks. A child switch takes priority over a
     * direct child video, and only the first of each is used. textstream children become the
     * subtitle list only when a media item was found, so a par with captions but no video yields
     * null.
     */
    private MediaInfo parseParTag(Node media) throws XPathException {
        MediaInfo mediaInfo = null;
        Node switchNode = (Node) xPath.evaluate(KEY_SWITCH, media, XPathConstants.NODE);
        Node videoNode = (Node) xPath.evaluate(KEY_VIDEO, media, XPathConstants.NODE);
        if (switchNode != null) {
            mediaInfo = parseSwitchTag(switchNode);
        } else if (videoNode != null) {
            mediaInfo = parseVideoTag(videoNode);
        }

        if (mediaInfo != null) {
            NodeList listSub = (NodeList) xPath.evaluate(KEY_TEXTSTREAM, media, XPathConstants.NODESET);
            // With no textstream children the subtitle list is never set, leaving MediaInfo's own
            // default.
            if (listSub != null && listSub.getLength() > 0) {
                List<TextStreamInfo> subtitles = new ArrayList<TextStreamInfo>(listSub.getLength());
                int length = listSub.getLength();
                for (int i = 0; i < length; i++) {
                    Node subNode = listSub.item(i);
                    TextStreamInfo sub = new TextStreamInfo();
                    // Attributes are copied as found; a missing src or lang evaluates to an empty
                    // string, not null.
                    sub.setSrc((String) xPath.evaluate(ATTR_SRC, subNode, XPathConstants.STRING));
                    sub.setLanguage((String) xPath.evaluate(ATTR_LANG, subNode, XPathConstants.STRING));
                    subtitles.add(sub);

                }
                mediaInfo.setSubtitleList(subtitles);
            }
        } else {
            //no corresponding video node
            mediaInfo = null;
        }


        return mediaInfo;
    }

    /**
     * Always returns a new VIDEO item, even without src, because a missing attribute evaluates to
     * an empty string. Child param elements become metadata. A param named trackingData (any case)
     * is split into pipe-separated key=value pairs; any other param is stored under its own name.
     */
    private MediaInfo parseVideoTag(Node media) throws XPathException {
        String src = escapeQueryString((String) xPath.evaluate(ATTR_SRC, media, XPathConstants.STRING));
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setType(MediaInfo.MediaType.VIDEO);
        mediaInfo.setSrc(src);
        mediaInfo.setDuration(parseDuration(media));
        NodeList childNodes = media.getChildNodes();
        if (childNodes != null) {
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node childNode = childNodes.item(i);
                if ("param".equalsIgnoreCase(childNode.getNodeName())) {
                    String name = (String) xPath.evaluate(ATTR_NAME, childNode, XPathConstants.STRING);
                    String value = (String) xPath.evaluate(ATTR_VALUE, childNode, XPathConstants.STRING);
                    if (value != null) {
                        if ("trackingData".equalsIgnoreCase(name)) {
                            if (value != null) {
                                // Each match is a key and a value that contain neither '=' nor
                                // '|', ended by '|' or the end of the string. Example: "a=1|b=2"
                                // stores a→1 and b→2. A malformed piece such as "x|c=3" skips x
                                // and still stores c→3.
                                Pattern regex = Pattern.compile("([^=|]+)=([^=|]+)(\\||$)");
                                Matcher matcher = regex.matcher(value);
                                // loop on each match
                                while (matcher.find()) {
                                    mediaInfo.putMetadata(matcher.group(1), matcher.group(2));
                                }
                            }
                        } else {
                            mediaInfo.putMetadata(name, value);
                        }
                    }
                }
            }
        }
        return mediaInfo;
    }

    /**
     * Bumper and preroll refs are not played directly. Unless they are skipped, their src is
     * fetched as another SMIL document, and its first video becomes the item, retyped as BUMPER or
     * PREROLL. Any other ref becomes a VIDEO item that points straight at src, with its dur. Tags
     * must equal "bumper" or "preroll" exactly, case included, so a value like "bumper,x" is
     * treated as a plain video.
     */
    private MediaInfo parseRefTag(Node media, boolean skipBumper, boolean isDRM) throws XPathException {
        String tags = (String) xPath.evaluate(ATTR_TAGS, media, XPathConstants.STRING);
        String src = escapeQueryString((String) xPath.evaluate(ATTR_SRC, media, XPathConstants.STRING));
        // The DRM rewrite runs before the bumper check, so it also changes the URL fetched for
        // bumpers and prerolls.
        if (isDRM) {
            src = normalizeSmilUrl(src);
        }
        MediaInfo mediaInfo;
        if (VALUE_BUMPER.equals(tags) || VALUE_PREROLL.equals(tags)) {
            if (skipBumper) {
                mediaInfo = null;
            } else {
                // load actual video
                XMLParser parser = new XMLParser(src, params);
                // If the nested document has no video element, this is null and the item is left
                // out of the list.
                mediaInfo = parser.getActualVideo();
                if (mediaInfo != null) {
                    if (VALUE_BUMPER.equals(tags)) {
                        mediaInfo.setType(MediaInfo.MediaType.BUMPER);
                    } else if (VALUE_PREROLL.equals(tags)) {
                        mediaInfo.setType(MediaInfo.MediaType.PREROLL);
                    }
                }
            }
        } else {
            mediaInfo = new MediaInfo();
            mediaInfo.setType(MediaInfo.MediaType.VIDEO);
            mediaInfo.setSrc(src);
            mediaInfo.setDuration(parseDuration(media));
        }
        return mediaInfo;
    }

    /**
     * Drops any existing query and appends fixed query parameters. Example: "base?x=1" becomes
     * "base?format=SMIL&MBR=true&manifest=m3u". A URL without '?' simply gets the suffix.
     */
    private String normalizeSmilUrl(String url) {
        String base = url;
        int index = url.indexOf("?");
        if (index > -1) {
            base = url.substring(0, index);
        }
        base += "?format=SMIL&MBR=true&manifest=m3u";
        return base;
    }

    /**
     * Reads dur as whole milliseconds after removing every "ms" substring. Example: "30000ms"
     * gives 30000. A missing, empty, non-integer or int-overflowing value, such as "30s" or "1.5",
     * gives 0 instead of throwing.
     */
    private int parseDuration(Node video) throws XPathException {
        String duration = (String) xPath.evaluate(ATTR_DUR, video, XPathConstants.STRING);
        int dur = 0;
        if (duration != null && !duration.isEmpty()) {
            try {
                duration = duration.replaceAll("ms", "");
                dur = Integer.parseInt(duration);
            } catch (NumberFormatException e) {
                //do nothing
            }
        }
        return dur;
    }

    /**
     * Called on a nested parser built for a bumper or preroll URL. Returns the first video element
     * anywhere in that document, or null if there is none.
     */
    private MediaInfo getActualVideo() throws XPathException {
        Node videoNode = (Node) xPath.evaluate(PATH_VIDEO, document, XPathConstants.NODE);
        if (videoNode != null) {
            return parseVideoTag(videoNode);
        }
        return null;
    }

    /**
     * Don't escape query in video url, only escape "/" query value. COndition: url that'll be escaped should have query.
     */
    private static String escapeQueryString(String urlStr) {
        if (urlStr != null && !urlStr.isEmpty()) {
            // Only the first '?' separates path from query. Every '/' after it becomes %2F, and
            // nothing else is escaped. Example: "a/b?u=c/d" becomes "a/b?u=c%2Fd". A null, empty
            // or query-less URL is returned unchanged.
            int queryIndex = urlStr.indexOf('?');
            if (queryIndex > -1) {
                urlStr = urlStr.substring(0, queryIndex + 1)
                               .concat(urlStr.substring(queryIndex + 1).replaceAll("/", "%2F"));
            }
        }
        return urlStr;
    }

    /**
     * First reads exception params from the body sequence's ref elements. If no exception is
     * flagged, it then reads the head meta entries into the info object. Returns false when an
     * exception is flagged, when there are no meta entries, or when any evaluation throws.
     * Otherwise it returns true, even if some meta keys are missing.
     */
    public boolean getConcurrencyInfo(ConcurrencyControlInfo concurrencyInfo) {
        boolean isSuccess = true;
        // A null argument is replaced by a local object, so the caller only sees parsed values
        // when it passes in a non-null object.
        if (concurrencyInfo == null) {
            concurrencyInfo = new ConcurrencyControlInfo();
        }

        try {
            NodeList exceptionInfoList = (NodeList) xPath.evaluate(PATH_EXCEPTION_PARAM, document, XPathConstants.NODESET);
            if (exceptionInfoList != null && exceptionInfoList.getLength() != 0) {
                int length = exceptionInfoList.getLength();
                for (int i = 0; i < length; i++) {
                    Node node = exceptionInfoList.item(i);
                    String attr = (String) xPath.evaluate(ATTR_NAME, node, XPathConstants.STRING);
                    // Names are compared exactly and case-sensitively here, unlike the tag
                    // dispatch in getListMedia. A missing name attribute evaluates to an empty
                    // string, so attr is never null.
                    if (attr.equals(VALUE_IS_EXCEPTION)) {
                        // Boolean.valueOf yields true only for "true" in any case; any other
                        // value, or a missing one, gives false.
                        Boolean isException = Boolean.valueOf((String) xPath.evaluate(ATTR_VALUE, node, XPathConstants.STRING));
                        concurrencyInfo.setException(isException);
                    } else if (attr.equals(VALUE_EXCEPTION)) {
                        String exceptionCode = (String) xPath.evaluate(ATTR_VALUE, node, XPathConstants.STRING);
                        concurrencyInfo.setException(exceptionCode);
                    }
                }
            }

            if (concurrencyInfo.isException()) {
                return false;
            } else {
                // concurrency success
                NodeList concurrencyInfoList = (NodeList) xPath.evaluate(PATH_META, document, XPathConstants.NODESET);
                if (concurrencyInfoList == null || concurrencyInfoList.getLength() == 0) {
                    isSuccess = false;
                } else {
                    int length = concurrencyInfoList.getLength();
                    for (int i = 0; i < length; i++) {
                        Node node = concurrencyInfoList.item(i);
                        String attr = (String) xPath.evaluate(ATTR_NAME, node, XPathConstants.STRING);
                        if (attr.equals(KEY_BASE_URL)) {
                            String baseUrl = (String) xPath.evaluate(ATTR_CONTENT, node, XPathConstants.STRING);
                            concurrencyInfo.setBaseURL(baseUrl);
                        } else if (attr.equals(KEY_HEARBEAT_INTERVAL)) {
                            // Evaluated as an XPath number, so non-numeric content gives NaN
                            // rather than an error.
                            Double hearBeatInterval = (Double) xPath.evaluate(ATTR_CONTENT, node, XPathConstants.NUMBER);
                            concurrencyInfo.setHeartBeatInterval(hearBeatInterval);
                        } else if (attr.equals(KEY_LOCK_ID)) {
                            String lockId = (String) xPath.evaluate(ATTR_CONTENT, node, XPathConstants.STRING);
                            concurrencyInfo.setLockId(lockId);
                        } else if (attr.equals(KEY_LOCK)) {
                            String lock = (String) xPath.evaluate(ATTR_CONTENT, node, XPathConstants.STRING);
                            concurrencyInfo.setLock(lock);
                        } else if (attr.equals(KEY_LOCK_SEQUENCE_TOKEN)) {
                            String lockSequenceToken = (String) xPath.evaluate(ATTR_CONTENT, node, XPathConstants.STRING);
                            concurrencyInfo.setLockSequenceToken(lockSequenceToken);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The failure is reported as false, and any fields already set on the info object stay
            // set.
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }
}
