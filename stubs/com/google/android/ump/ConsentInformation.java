// Stand-in for Google UMP, the User Messaging Platform (not served by any registry): the app's consent state. An
// update succeeds on the main looper; consent is not required, so no consent form is available.
package com.google.android.ump;

import android.app.Activity;

import standin.AdStandIn;

public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // Always succeeds and ignores the parameters; real UMP can report a failure.
        AdStandIn.post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public boolean isConsentFormAvailable() {
        return false;
    }
}
