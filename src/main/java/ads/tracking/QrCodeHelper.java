/*
 * Builds QR code bitmaps or paths through a QRCodeProvider looked up on each call, with null or ""
 * returned when none exists.
 */
package ads.tracking;

import android.graphics.Bitmap;

import com.common.route.qrcode.QRCodeProvider;

import router.ProviderRegistry;

public class QrCodeHelper {

    /**
     * Returns null, not an empty bitmap, when no provider is registered, so callers must
     * null-check.
     */
    public static Bitmap createQrCode(String content, int resOfPng) {
        QRCodeProvider provider = ProviderRegistry.getInstance().getProvider(QRCodeProvider.class);
        if(provider != null) {
            return provider.Create2DCode(content, resOfPng);
        } else {
            return null;
        }
    }

    /**
     * Coordinates pass straight through. Falls back to "".
     */
    public static String getQrCodePath(String url, int startX, int startY) {
        QRCodeProvider provider = ProviderRegistry.getInstance().getProvider(QRCodeProvider.class);
        if(provider != null) {
            return provider.getPathQRCode(url, startX, startY);
        } else {
            return "";
        }
    }
}
