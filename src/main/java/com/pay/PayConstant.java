package com.pay;

/**
 * The pay settings of this build, read by name through ConstantReflector.getPayString.
 */
public class PayConstant {
    /**
     * The app's Google Play licence key (Base64, from the Play Console), against which every purchase
     * signature is checked. This tree holds none and none is made: every purchase fails the check.
     */
    public static String BASE64_ENCODED_PUBLIC_KEY = "";
}
