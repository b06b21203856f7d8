/*
 * Wraps construction of a platform TracingConfig.Builder in one static factory method.
 */
package androidx.webkit.internal;

import android.webkit.TracingConfig;

public final class BULRF_2 {
    public static TracingConfig.Builder JPAJ() {
        return new TracingConfig.Builder();
    }
}
