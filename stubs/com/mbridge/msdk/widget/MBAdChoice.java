// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): the ad-choices mark of a
// native ad (the stand-in's is empty).
package com.mbridge.msdk.widget;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.out.Campaign;

public class MBAdChoice extends View {
    public MBAdChoice(Context context) {
        super(context);
    }

    public void setCampaign(Campaign campaign) {
    }
}
