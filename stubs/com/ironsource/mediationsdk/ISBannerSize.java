// Stand-in for the IronSource SDK (not served by any registry): a plain ad network that fills at once.
package com.ironsource.mediationsdk;

/** Banner size in dp. */
public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);

    final int width;
    final int height;

    private ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
