package com.renralin.advanta.net.bean;

/** A card of an ad resource: its image's URL. */
public class CAd {
    private String cAdRes;

    public String getCAdRes() {
        return cAdRes;
    }

    @Override
    public String toString() {
        return "CAd{cAdRes='" + cAdRes + "'}";
    }
}
