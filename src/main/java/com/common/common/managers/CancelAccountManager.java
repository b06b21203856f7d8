package com.common.common.managers;

import android.content.Context;

/**
 * Results come back through ICancelAccountCallback, whose failure code is a String.
 */
public interface CancelAccountManager {
    void cancelAccount(String userId, int isFinal, ICancelAccountCallback callback);

    void getAccountStatus(String userId, ICancelAccountCallback callback);

    void jumpToAppSetting(Context context);
}
