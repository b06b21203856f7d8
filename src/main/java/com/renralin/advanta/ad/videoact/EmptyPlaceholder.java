/*
 * Empty final class holding no fields, methods or declared constructors.
 */
package com.renralin.advanta.ad.videoact;

public final class EmptyPlaceholder {
}
