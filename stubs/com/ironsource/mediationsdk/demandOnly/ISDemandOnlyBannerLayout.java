// Stand-in for the IronSource SDK (not served by any registry): a plain ad network that fills at once.
// A plain grey banner: once loaded and attached to a window it calls back shown, tapped it calls back clicked.
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;

import standin.AdStandIn;

public class ISDemandOnlyBannerLayout extends FrameLayout {
    private ISDemandOnlyBannerListener listener;
    private String loadedInstanceId;
    private boolean shown;

    public ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.getWidth() * density));
        setMinimumHeight((int) (size.getHeight() * density));
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && loadedInstanceId != null) listener.onBannerAdClicked(loadedInstanceId);
            }
        });
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    public ISDemandOnlyBannerListener getBannerDemandOnlyListener() {
        return listener;
    }

    /** Stand-in's own: called by IronSource when this banner has filled for instanceId. */
    public void onLoaded(String instanceId) {
        loadedInstanceId = instanceId;
        if (isAttachedToWindow()) onAttachedToWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shown || loadedInstanceId == null) return;
        shown = true;
        final String id = loadedInstanceId;
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBannerAdShown(id);
            }
        });
    }
}
