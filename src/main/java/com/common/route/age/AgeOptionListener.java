package com.common.route.age;

/**
 * Told the answer of the age dialog (see AgeProvider.setAgeOptionListener).
 */
public interface AgeOptionListener {
    /**
     * Takes a boxed Boolean, so the answer may be null.
     */
    void onResult(Boolean agetage);
}
