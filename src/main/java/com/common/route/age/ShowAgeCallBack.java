package com.common.route.age;

/**
 * Gets the end of an age check (see AgeProvider.showAge).
 */
public interface ShowAgeCallBack {
    /**
     * agetage is a boxed Boolean and may be null; age is a String.
     */
    void ageFinish(String age, Boolean agetage);
}
