package com.common.common.utils;

/**
 * A small-footprint map (androidx's ArrayMap) under the app's name.
 */
public class ArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
}
