/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package reserved;

public final class ReservedMarkerSix {
}
