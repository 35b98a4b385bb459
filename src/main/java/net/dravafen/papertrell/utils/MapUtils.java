package net.dravafen.papertrell.utils;

import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a query string such as "IsStructured=True&ContentFile=a%2Fb.xml" into a map of its
 * parameters, with the values URL-decoded.
 */
public class MapUtils {

    /**
     * The parameters of a query string; null gives an empty map. The map is a HashMap.
     */
    public static Map<String, String> convertToMap(String query) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            String key = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    /**
     * The parameters of the URI's query.
     */
    public static Map<String, String> convertToMap(URI uri) {
        return convertToMap(uri.getRawQuery());
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            // Text that is not URL-encoded is kept as it is.
            return text;
        }
    }
}
