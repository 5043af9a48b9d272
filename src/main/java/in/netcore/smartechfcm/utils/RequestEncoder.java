/*
 * Serializes a string map as a JSON object and URL-encodes it in UTF-8 for a form body: the map
 * {a=1} becomes data=%7B%22a%22%3A%221%22%7D.
 */
package in.netcore.smartechfcm.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/** A form body data=<json>, the way the push server takes its requests. */
public final class RequestEncoder {
    private RequestEncoder() {
    }

    public static String encode(Map<String, String> values) throws UnsupportedEncodingException {
        return "data=" + URLEncoder.encode(new JSONObject(values).toString(), "UTF-8");
    }
}
