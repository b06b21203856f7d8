/*
 * Empty final class: it has no members or behavior and cannot be subclassed.
 */
package app.empty;

public final class EmptyMarker {
}
