// Stand-in for Firebase (not served by any registry): the options the default app was set up with.
package com.google.firebase;

public final class FirebaseOptions {
    private final String applicationId;

    FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
