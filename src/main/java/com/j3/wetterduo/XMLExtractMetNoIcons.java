/*
 * Walks an XML stream with a pull parser and collects, in document order, one string per symbol
 * element, made of its number and id attributes joined by a space. Other elements are skipped.
 * Parser and stream errors reach the caller as XmlPullParserException or IOException.
 */
package com.j3.wetterduo;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads met.no's weathericon 1.1 list of available icons and gives each icon's symbol as
 * "number id", e.g. "1 Sun".
 */
class XMLExtractMetNoIcons {

    private String LOG_TAG = XMLExtractMetNoIcons.class.getSimpleName();

    List<String> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, null);

        List<String> symbols = new ArrayList<>();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && "symbol".equals(parser.getName())) {
                // A missing attribute appears as the text "null" in the result.
                String symbol = parser.getAttributeValue(null, "number") + " " + parser.getAttributeValue(null, "id");
                Log.d(LOG_TAG, "icon symbol: " + symbol);
                symbols.add(symbol);
            }
            eventType = parser.next();
        }
        return symbols;
    }
}
