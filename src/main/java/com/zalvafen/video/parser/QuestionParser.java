package com.zalvafen.video.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the question list service's XML reply. Each question element becomes a map of its child
 * elements' text (e.g. questionID, title, answers) in {@link #questions}.
 */
public class QuestionParser {

    public static final List<Map<String, String>> questions = new ArrayList<Map<String, String>>();

    public static synchronized void parse(InputStream is) {
        questions.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            Map<String, String> question = null;
            String tag = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("question".equalsIgnoreCase(tag)) {
                        question = new HashMap<String, String>();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            question.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                    }
                } else if (event == XmlPullParser.TEXT && question != null && tag != null) {
                    String text = parser.getText() == null ? "" : parser.getText().trim();
                    if (text.length() > 0) {
                        String old = question.get(tag);
                        question.put(tag, old == null ? text : old + "|" + text);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("question".equalsIgnoreCase(parser.getName()) && question != null) {
                        questions.add(question);
                        question = null;
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
