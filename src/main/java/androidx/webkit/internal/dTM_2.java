/*
 * Declares an empty final class with no fields or methods.
 */
package androidx.webkit.internal;

public final class dTM_2 {
}
