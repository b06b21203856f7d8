package com.common.route.miit;

import android.content.Context;

/**
 * MIIT device ids (OAID): looked up by ads.tracking.MiitHelper.
 */
public interface MiitProvider {
    void initIds(Context context);

    /**
     * Returns a String; initIds is given the Context it needs.
     */
    String getOAID();
}
