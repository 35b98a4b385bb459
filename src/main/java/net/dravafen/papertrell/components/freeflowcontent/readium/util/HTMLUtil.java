/*
 * Inserts an HTML fragment at the start of a page's head section.
 */
package net.dravafen.papertrell.components.freeflowcontent.readium.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLUtil {

    public static String htmlByInjectingIntoHead(String htm, String headHtm) {

        // Null or empty input returns the page unchanged, as does a page with no match.
        if (htm == null || htm.length() == 0 || headHtm == null || headHtm.length() == 0) {
            return htm;
        }

        // insert right after the opening <head ...> tag
        Pattern p = Pattern.compile("<head[^>]*>");
        Matcher m = p.matcher(htm);

        boolean anyStringFound  = m.find();

        if (anyStringFound) {

            // Only the first, case-sensitive match counts; for "<html><head>" the end is 12.
            int end = m.end();
            htm = new StringBuilder(htm).insert(end, headHtm).toString();

        }

        return htm;

    }

}
