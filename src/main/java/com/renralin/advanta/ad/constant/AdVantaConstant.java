package com.renralin.advanta.ad.constant;

/** The extras an AdVanta ad hands its page. */
public class AdVantaConstant {
    /** The file name of the creative image in the AdVanta image cache. */
    public static final String BUNDLE_IMAGE_NAME = "imageName";
    /** Seconds before the close button shows. */
    public static final String BUNDLE_CLOSE_BTN_SHOW_DELAY = "closeBtnShowDelay";
}
