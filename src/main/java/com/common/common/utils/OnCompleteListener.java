/*
 * Callback interface whose single method hands the implementer one int value.
 */
package com.common.common.utils;

public interface OnCompleteListener {
    void onComplete(int value);
}
