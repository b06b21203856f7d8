// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): what a closed ad rewarded.
package com.mbridge.msdk.out;

public class RewardInfo {
}
