package com.common.route.photopick;

/**
 * Handed to PhotoPickProvider's pick calls.
 */
public interface PhotoPickCallBack {
}
