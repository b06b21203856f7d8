package support;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies the fields of one JSON object into another.
 */
public class JsonMerger {

    /**
     * Puts every field of from into to, replacing a field of the same name; a null from adds nothing.
     */
    public static void merge(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // A field of the same name is replaced whole. Nested objects aren't merged field by
            // field.
            to.put(key, from.get(key));
        }
    }
}
