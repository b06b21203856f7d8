// Stand-in for the Pangle SDK (not served by any registry): a plain ad network that fills at once.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.PAGMInitSuccessModel;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

import standin.AdStandIn;

/** The mediation SDK's entry: init always succeeds, on the main looper. */
public class PAGMSdk {
    public interface PAGMInitCallback {
        void success(PAGMInitSuccessModel model);

        void fail(PAGErrorModel error);
    }

    public static void init(Context context, PAGMConfig pagmConfig, final PAGMInitCallback callback) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.success(new PAGMInitSuccessModel());
            }
        });
    }
}
