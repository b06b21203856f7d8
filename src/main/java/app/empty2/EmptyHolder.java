/*
 * Declares an empty final class with no fields or methods.
 */
package app.empty2;

public final class EmptyHolder {
}
