package com.common.route.age;

import android.app.Activity;

/**
 * Age gate: looked up by ads.tracking.AgeHelper, implemented by ui.prompt.AgeDialogProvider.
 */
public interface AgeProvider {
    String getAgeValue();

    void setAgeOptionListener(AgeOptionListener optionListener);

    /**
     * The result goes to callBack; setAgeOptionListener registers a separate listener.
     */
    void showAge(Activity activity, String ageControl, ShowAgeCallBack callBack);
}
