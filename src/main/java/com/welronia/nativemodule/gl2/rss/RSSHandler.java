/*
 * Uses SAX callbacks to collect text into mText. Inside an item, the title, link and description
 * are copied into a three-slot array, which is appended whole when the item closes.
 */
package com.welronia.nativemodule.gl2.rss;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/** Reads an RSS feed: its content is each item's title, link and description, item after item. */
public class RSSHandler extends DefaultHandler {
    private final ArrayList<String> mContent = new ArrayList<>();
    private final StringBuilder mText = new StringBuilder();
    private String[] mItem;

    public ArrayList<String> getRssContent() {
        return mContent;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Every element start clears the text, so a value holds only what follows the last element
        // start inside it.
        if (name(localName, qName).equals("item")) mItem = new String[] { "", "", "" };
        mText.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // The parser may deliver one text in several pieces, so the pieces are appended.
        mText.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Outside an item, such as the channel's own title, nothing is kept.
        if (mItem == null) return;
        switch (name(localName, qName)) {
            case "title": mItem[0] = mText.toString().trim(); break;
            case "link": mItem[1] = mText.toString().trim(); break;
            case "description": mItem[2] = mText.toString().trim(); break;
            case "item":
                // Each item always adds three entries, with "" for a tag that is absent; two items
                // give six strings: title, link, description, then the same for the next item.
                for (String s : mItem) mContent.add(s);
                mItem = null;
                break;
        }
    }

    private static String name(String localName, String qName) {
        // Without namespace processing the local name is empty, so the qualified name is used
        // instead.
        return localName.isEmpty() ? qName : localName;
    }
}
