/*
 * Parses an XML subtitle stream whose root is tt, walking body, div and p elements, into a map
 * sorted by milliseconds, then answers which text is shown at a given time and for how long. parse
 * must run before getTextAt, which throws IllegalStateException if no map or no entry exists. Each
 * p adds two keys that share one String object, and getTextAt shows text only when the keys on
 * both sides of the time hold that same object. beginEntry and endEntry cache the last pair of
 * keys so that calls with nearby times skip the map lookup.
 */
package com.valroto.android.oldplayer.helper;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubtitleHelper {

    private static final String TAG = "Subtitle";

    /**
     * Keys are times in milliseconds and values the text of the entry that starts or ends there; a
     * new map is made on each parse.
     */
    private TreeMap<Integer, String> mSubtitleMap;

    /**
     * Map entries at or below, and above, the time of the last lookup; reused while they still
     * surround the requested time.
     */
    private Map.Entry<Integer, String> beginEntry;
    private Map.Entry<Integer, String> endEntry;

    /**
     * Text to show and the milliseconds until it changes; INVALID_DURATION means no later key
     * exists.
     */
    public static class SubtitleItem {

        public static final int INVALID_DURATION = -1;

        public final String content;
        public final int duration;

        public SubtitleItem(String content, int duration) {
            this.content = content;
            this.duration = duration;
        }

    }

    /**
     * The stream is closed in finally even when parsing throws, and errors on close are dropped;
     * the loop ends at the closing tag of tt.
     */
    public void parse(InputStream inputStream) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parser.nextTag();
            // Throws XmlPullParserException if the first element is not tt, before the map is
            // replaced.
            parser.require(XmlPullParser.START_TAG, null, "tt");
            mSubtitleMap = new TreeMap<Integer, String>();

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String tagName = parser.getName();
                if (tagName.equals("body")) {
                    readBody(parser);
                } else {
                    skip(parser);
                }
            }
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    private void readBody(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "body");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            if (tagName.equals("div")) {
                readDiv(parser);
            } else {
                skip(parser);
            }
        }
    }

    private void readDiv(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "div");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            if (tagName.equals("p")) {
                readSubtitleEntry(parser);
            } else {
                skip(parser);
            }
        }
    }

    /**
     * Collects the text of one p element up to its first closing p tag; br adds a newline, other
     * nested tags are dropped but their text is kept.
     */
    private void readSubtitleEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "p");
        int beginTime = parseTime(parser.getAttributeValue(null, "begin"));
        int endTime = parseTime(parser.getAttributeValue(null, "end"));

        StringBuilder builder = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG && parser.getName().equals("p")) {
                break;
            }
            switch (event) {
            case XmlPullParser.START_TAG:
                if ("br".equalsIgnoreCase(parser.getName())) {
                    builder.append("\n");
                }
                break;
            case XmlPullParser.TEXT:
                builder.append(parser.getText());
                break;
            }
        }

        String content = builder.toString().trim();
        // Begin gets +1 so a previous entry ending on the same millisecond keeps its own key: an
        // entry ending at 1000 and the next one beginning at 1000 give keys 1000 and 1001. Both
        // puts use the same String object, which getTextAt compares with ==.
        mSubtitleMap.put(beginTime + 1, content);
        mSubtitleMap.put(endTime, content);

        parser.require(XmlPullParser.END_TAG, null, "p");
    }

    private int parseTime(String timeString) {
        int time = -1;
        // Only HH:MM:SS.ff or HH:MM:SS.fff is accepted; anything else, or a missing attribute,
        // yields -1. The seconds part is read as a decimal, so "01:02:03.50" gives 3600000 +
        // 120000 + 3500 = 3723500 ms.
        if (timeString != null && timeString.matches("\\d{2}:\\d{2}:\\d{2}\\.\\d{2,3}")) {
            String[] items = timeString.split(":");
            int hour = Integer.parseInt(items[0]);
            int minute = Integer.parseInt(items[1]);
            int second = (int) (Double.parseDouble(items[2]) * 1000);
            time = hour * 3600 * 1000 + minute * 60 * 1000 + second;
        }
        return time;
    }

    /**
     * Consumes the whole current element, nested ones included, counting depth until its matching
     * end tag, so the caller's next() continues with the following sibling.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }

    /**
     * Between an entry's keys, e.g. 1001 and 3000, time 2000 gives its text with duration 1000; a
     * gap between entries gives empty text.
     */
    public SubtitleItem getTextAt(int time) {
        if (mSubtitleMap == null || mSubtitleMap.isEmpty()) {
            throw new IllegalStateException();
        }
        // Look the entries up again only when the cached ones no longer surround the given time
        if ((beginEntry == null && endEntry == null)
                || (beginEntry != null && beginEntry.getKey() >= time)
                || (endEntry != null && endEntry.getKey() <= time)) {
            beginEntry = mSubtitleMap.floorEntry(time);
            endEntry = mSubtitleMap.higherEntry(time);
        }

        String content;
        int duration;
        // Before the first key: empty text, duration up to that key. After the last key: empty
        // text, INVALID_DURATION. Neither key: null, which the non-empty map makes unreachable.
        if (beginEntry == null) {
            if (endEntry == null) {
                return null;
            } else {
                content = "";
                duration = endEntry.getKey() - time;
            }
        } else {
            if (endEntry == null) {
                content = "";
                duration = SubtitleItem.INVALID_DURATION;
            } else {
                content = (beginEntry.getValue() == endEntry.getValue()) ? beginEntry.getValue() : "";
                duration = endEntry.getKey() - time;
            }
        }

        return new SubtitleItem(content, duration);
    }

}
