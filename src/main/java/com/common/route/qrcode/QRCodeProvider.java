package com.common.route.qrcode;

import android.graphics.Bitmap;

/**
 * QR codes: looked up by ads.tracking.QrCodeHelper.
 */
public interface QRCodeProvider {
    /**
     * Returns a Bitmap, while getPathQRCode returns a path String instead.
     */
    Bitmap Create2DCode(String content, int resOfPng);

    String getPathQRCode(String url, int startX, int startY);
}
