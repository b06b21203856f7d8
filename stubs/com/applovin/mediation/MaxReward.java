// Stand-in for the AppLovin MAX SDK (not served by any registry): the reward a rewarded ad grants.
package com.applovin.mediation;

public class MaxReward {
    /**
     * Carries no label or amount, unlike the real MaxReward.
     */
    public MaxReward() {
    }
}
