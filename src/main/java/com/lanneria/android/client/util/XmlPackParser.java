/*
 * Splits one string holding several XML documents back to back into separate parsed XML trees, and
 * checks whether such a string has matching start and end markers. Each chunk runs from a start
 * marker to the next end marker, and the end marker is cut off before the chunk is handed to XML.
 * Chunks that fail to parse are dropped rather than failing the whole batch.
 */
package com.lanneria.android.client.util;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Responsible for parsing bulk of xml messages.</p>
 */
public class XmlPackParser {

    public static final String XML_START = "<?xml";
    public static final String XML_END = "</?xml>";

    public List<XML> parse(String xmlPack) {
        List<XML> parcedXmls;
        if (xmlPack == null || "".equals(xmlPack)) {
            parcedXmls = new ArrayList<XML>(0);
        } else {
            parcedXmls = new ArrayList<XML>();
            int xmlStartIndex;
            int xmlEndIndex = 0;
            // Both searches resume after the previous end marker. The loop ends when either marker
            // is missing, so a trailing chunk without an end marker is ignored.
            while (true) {
                xmlStartIndex = xmlPack.indexOf(XML_START, xmlEndIndex);
                xmlEndIndex = xmlPack.indexOf(XML_END, xmlEndIndex) + XML_END.length();
                // a missing end marker gives indexOf == -1, i.e. xmlEndIndex below XML_END.length()
                if (xmlStartIndex >= 0 && xmlEndIndex >= XML_END.length()) {
                    try {
                        String xmlString = xmlPack.substring(xmlStartIndex, xmlEndIndex - XML_END.length());
                        XML parsedXml = parseSingleXml(xmlString);
                        if (parsedXml != null) {
                            parcedXmls.add(parsedXml);
                        }
                    } catch (StringIndexOutOfBoundsException ex) {
                        // Reached when an end marker comes before the next start marker, which
                        // makes the substring's begin index exceed its end index.
                        throw new RuntimeException("Fail to perform substring from " + xmlPack + " from " + xmlStartIndex + " to " +
                                                           (xmlEndIndex - XML_END.length()));
                    }
                } else {
                    break;
                }
            }
        }
        return parcedXmls;
    }

    private XML parseSingleXml(String xmlString) {
        XML result = null;
        try {
            // Any XML.Exception yields null, which parse filters out.
            result = new XML(xmlString);
        } catch (XML.Exception ignored) {
        }
        return result;
    }

    public boolean isValid(String xmlMessage) {
        int xmlStartsCount = countSubstrings(xmlMessage, XML_START);
        int xmlEndsCount = countSubstrings(xmlMessage, XML_END);
        // An empty string gives counts of 0 and 0 and so returns false; a null string makes
        // countSubstrings throw NullPointerException.
        return xmlEndsCount > 0 && xmlEndsCount == xmlStartsCount;
    }

    private int countSubstrings(String at, String substring) {
        int result = 0;
        int i = 0;
        while (true) {
            i = at.indexOf(substring, i);
            if (i >= 0) {
                result++;
                // Skipping past the whole match counts only non-overlapping occurrences, so "aa"
                // is found once in "aaa".
                i += substring.length();
            } else {
                break;
            }
        }
        return result;
    }
}
