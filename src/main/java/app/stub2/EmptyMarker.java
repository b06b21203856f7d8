package app.stub2;

/**
 * Empty placeholder class.
 */
public final class EmptyMarker {
}
