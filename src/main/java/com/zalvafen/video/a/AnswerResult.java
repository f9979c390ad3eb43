package com.zalvafen.video.a;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the answer service's XML reply: the text of its resultID and resultDesc elements. The
 * values stay in the static fields until the next parse.
 */
public class AnswerResult {

    public static String resultId;
    public static String resultDesc;

    /** Tag being read while parsing; cleared afterwards by {@link #clear()}. */
    private static String currentTag;

    public static synchronized void parse(InputStream is) {
        resultId = null;
        resultDesc = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();
                } else if (event == XmlPullParser.TEXT && currentTag != null) {
                    String text = parser.getText() == null ? "" : parser.getText().trim();
                    if ("resultID".equalsIgnoreCase(currentTag)) {
                        resultId = text;
                    } else if ("resultDesc".equalsIgnoreCase(currentTag)) {
                        resultDesc = text;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    currentTag = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Forgets the parser state; the results stay readable. */
    public static synchronized void clear() {
        currentTag = null;
    }
}
