/*
 * Single-method callback that delivers a boolean success result.
 */
package app.callback;

public interface BooleanCallback {
    void onResult(boolean success);
}
