package com.common.route.banhao;

import android.app.Activity;
import android.content.Context;

/**
 * Licence number display: looked up by ads.tracking.BanhaoHelper.
 */
public interface BanhaoProvider {
    /**
     * Returns the text, while showBanhao takes only a Context and returns nothing.
     */
    String getBanhaoInGame(Activity activity);

    void showBanhao(Context context);
}
