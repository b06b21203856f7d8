package com.jh.view;

/** A native ad's views, laid out in the slot's view. */
public class NativeAdContainer {
    /** Where and how big the game wants a native ad shown. */
    public static class AdRenderParams {
    }
}
