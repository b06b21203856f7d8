/*
 * An empty final class: it declares no fields or methods and cannot be subclassed.
 */
package placeholders;

public final class NoteMarker {
}
