/*
 * Declares a generic no-argument source of a value of type T.
 */
package app.supply;

public interface Supplier<T> {
    T get();
}
