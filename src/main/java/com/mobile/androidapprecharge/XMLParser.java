package com.mobile.androidapprecharge;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class XMLParser {

    /** Parses xml; null when it is not well-formed. */
    public Document getDomElement(String xml) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            return db.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Text of the first element named str inside item, or "" when there is none. */
    public String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        if (n.getLength() == 0) {
            return "";
        }
        return n.item(0).getTextContent();
    }
}
