package com.common.route.storagespace;

/**
 * Told when the storage space check is over.
 */
public interface ICheckStorageSpaceCallback {
    /**
     * The caller goes on from here once the check's window has closed.
     */
    void onWindowClosed();
}
