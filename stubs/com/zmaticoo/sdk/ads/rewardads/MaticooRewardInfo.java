// Stand-in for the Maticoo (zMaticoo) ads SDK (not served by any registry): the reward a watched video earned.
package com.zmaticoo.sdk.ads.rewardads;

public final class MaticooRewardInfo {
}
