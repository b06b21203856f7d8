package com.common.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL decoding of parameter text.
 */
public class UrlText {

    /** The URL-decoded (UTF-8) text, or the text itself when it isn't valid URL encoding. */
    public static String decode(String s) {
        try {
            // Null gives null. "+" and "%20" become spaces. A lone "%" makes the text invalid, so
            // it is returned unchanged.
            return s == null ? null : URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
