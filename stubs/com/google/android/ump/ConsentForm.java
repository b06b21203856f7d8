// Stand-in for Google UMP, the User Messaging Platform (not served by any registry): a consent form.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
