package com.common.route.storagespace;

/**
 * Storage space check: looked up by ads.tracking.StorageSpaceHelper.
 */
public interface StorageSpaceProvider {
    /**
     * The result comes through the callback and not as a return value, so the caller must wait for
     * it.
     */
    void checkStorage(ICheckStorageSpaceCallback callback);
}
