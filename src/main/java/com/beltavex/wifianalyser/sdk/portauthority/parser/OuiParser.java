/*
 * Parses one tab-separated vendor list line into a normalized MAC prefix and a vendor name, and
 * returns null for any line that should be skipped.
 */
package com.beltavex.wifianalyser.sdk.portauthority.parser;

/**
 * A line of the vendor (OUI) list, "00:00:0C&lt;tab&gt;Cisco&lt;tab&gt;Cisco Systems, Inc", becomes the
 * MAC prefix without separators in lower case and the vendor's full name (the short one when
 * there is no full name). Comments and blank lines are skipped.
 */
public class OuiParser extends Parser {
    @Override
    public String[] parseLine(String line) {
        if (line == null || line.trim().isEmpty() || line.startsWith("#"))
            return null;
        String[] fields = line.split("\t");
        if (fields.length < 2)
            return null;
        // Colons, dots and dashes are removed and the result is lower-cased, so "00:00:0C" and
        // "00-00-0c" both become "00000c".
        String mac = fields[0].trim().replaceAll("[:.-]", "").toLowerCase();
        String vendor = (fields.length > 2 ? fields[2] : fields[1]).trim();
        return new String[]{mac, vendor};
    }
}
