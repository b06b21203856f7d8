/*
 * Generic contract for supplying a single value of type T.
 */
package ui.callback;

public interface ResultProvider<T> {
    public T getValue();
}
