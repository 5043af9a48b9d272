/*
 * Subclasses fix the line format; OuiParser, for example, returns null for comment, blank or short
 * lines.
 */
package com.beltavex.wifianalyser.sdk.portauthority.parser;

/** Turns one line of a downloaded list into its fields, or null for a line to skip. */
public abstract class Parser {
    public abstract String[] parseLine(String line);
}
