/*
 * Immutable pair of text and a boolean flag; the constructor takes the flag first.
 */
package app.holder;

public final class StringFlagHolder {
    public final String text;
    public final boolean enabled;

    public StringFlagHolder(boolean enable, String str) {
        this.text = str;
        this.enabled = enable;
    }
}
