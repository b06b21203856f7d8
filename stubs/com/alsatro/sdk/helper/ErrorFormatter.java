// Stand-in for the BlueX ad SDK (com.alsatro.sdk, not served by any registry): an error's text.
package com.alsatro.sdk.helper;

public class ErrorFormatter {
    public static String format(String prefix, Throwable e) {
        return prefix + e;
    }
}
