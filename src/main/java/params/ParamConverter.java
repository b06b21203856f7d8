package params;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Turns an event's parameters into the JSON text the stats reporting takes.
 */
public class ParamConverter {

    /**
     * Nested maps and lists become JSON objects and arrays; no parameters give "{}".
     */
    public static String convert(HashMap<String, Object> params) {
        // A null map gives "{}", the same as an empty one.
        return params == null ? "{}" : new JSONObject(params).toString();
    }
}
