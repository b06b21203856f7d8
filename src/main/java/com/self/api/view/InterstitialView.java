package com.self.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.common.utils.CommonUtil;
import com.jh.utils.LogUtil;
import com.renralin.advanta.ad.base.AdVantaBaseAd;
import com.renralin.advanta.listener.AdVantaRequestAdListener;
import com.renralin.advanta.listener.AdVantaRequestImageListener;
import com.renralin.advanta.net.bean.AdvantaConfig;
import com.renralin.advanta.net.bean.Resource;
import com.renralin.advanta.net.config.AdvantaConfigManager;
import com.renralin.advanta.net.request.AdvantaRequest;
import com.renralin.advanta.utils.AdvantaImageCache;
import com.renralin.advanta.utils.AdvantaUtil;
import com.self.api.utils.ApiAdListener;

import app.res.ResourceHelper;

/**
 * The full-screen interstitial of the self-hosted Api ads. A load asks the in-house ads API server
 * (the AdVanta config request) for the placement's ad resources and fetches the first card image;
 * show fills the view with it and a close button. A tap on the image is the click and opens the
 * resource.s store page; the close takes the view off the screen.
 */
public class InterstitialView extends FrameLayout {
    /** The slot kind the server is asked for: interstitial. */
    private static final int ZONE_TYPE_INTERSTITIAL = 1;
    private final String placementId;
    private final ApiAdListener listener;
    private final String tag;
    private boolean rotate;
    private int clsBtnPosition;
    private int clsBtnWidth;
    private Resource resource;
    private Bitmap image;
    private boolean destroyed;

    public InterstitialView(Context context, int apiId, String appId, String placementId, ApiAdListener listener) {
        super(context);
        this.placementId = placementId;
        this.listener = listener;
        // Prefix for this view's log lines.
        this.tag = "Api " + apiId + " " + appId + " " + placementId + " ";
        setBackgroundColor(Color.BLACK);
        // The ad covers the screen: taps do not reach the game below.
        setClickable(true);
    }

    /** Whether the image turns a quarter to fit a screen of the other orientation. */
    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    /**
     * The close button's corner (1 top left, 2 top right, 3 bottom left, 4 bottom right; others top
     * right) and width in pixels (0: 32 dp).
     */
    public void setClsBtn(int position, int width) {
        this.clsBtnPosition = position;
        this.clsBtnWidth = width;
    }

    public void load() {
        LogUtil.LogDByDebug(tag + "load");
        // The stored config is used both to build the request and as an argument to the request.
        AdvantaConfig localConfig = AdvantaConfigManager.getAdvantaConfig(placementId);
        AdvantaRequest.requestAd(placementId, ZONE_TYPE_INTERSTITIAL,
                AdvantaRequest.createRequestMap(placementId, ZONE_TYPE_INTERSTITIAL, localConfig),
                new AdVantaRequestAdListener() {
                    @Override
                    public void onAdSuccess(AdvantaConfig advantaConfig) {
                        onConfig(advantaConfig);
                    }

                    @Override
                    public void onAdFailure(String msg) {
                        failed(msg);
                    }
                }, localConfig);
    }

    private static String imageUrl(Resource resource) {
        // Only the first card image of a resource counts. The result is an empty string when there
        // is none.
        return resource == null || resource.getCAd() == null || resource.getCAd().isEmpty()
                ? "" : resource.getCAd().get(0).getCAdRes();
    }

    /** The first resource with a card image is the ad. */
    private void onConfig(AdvantaConfig advantaConfig) {
        // Only the first resource with an image is requested. If its image fails, the load fails
        // without trying the next resource.
        for (final Resource candidate : advantaConfig.getResourceList()) {
            final String url = imageUrl(candidate);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            final String fileName = AdvantaUtil.extractFileName(url);
            // The cache is keyed by file name, not by full URL.
            Bitmap cached = AdvantaImageCache.get(fileName);
            if (cached != null) {
                loaded(candidate, cached);
                return;
            }
            AdvantaRequest.imageRequest(url, new AdVantaRequestImageListener() {
                @Override
                public void onRequestSuccess(Bitmap bitmap) {
                    // The image is cached before the destroyed check in loaded, so a late image
                    // still fills the cache.
                    AdvantaImageCache.put(fileName, bitmap);
                    loaded(candidate, bitmap);
                }

                @Override
                public void onRequestFailure(String msg) {
                    failed(msg);
                }
            });
            return;
        }
        failed(" no resource image ");
    }

    private void loaded(Resource resource, Bitmap bitmap) {
        // Callbacks that arrive after onDestroy are dropped, so the listener hears nothing more.
        if (destroyed) {
            return;
        }
        this.resource = resource;
        this.image = bitmap;
        listener.onRecieveSuccess(this, "" + resource.getId(), resource.getEmbeddedInstall() == 1);
    }

    private void failed(String msg) {
        if (!destroyed) {
            listener.onRecieveFailed(this, msg);
        }
    }

    /** An ad is ready and not shown yet. */
    public boolean isLoadAds() {
        // show adds child views, so an ad already shown no longer counts as ready.
        return image != null && getChildCount() == 0;
    }

    /** Shows the ready ad in this view (already on the screen). */
    public void show() {
        // Without an image nothing is added, and onDisplayed is not called.
        if (image == null) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(image);
        boolean portraitImage = image.getHeight() > image.getWidth();
        boolean portraitScreen = getResources().getDisplayMetrics().heightPixels > getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080x1920 image on a landscape screen turns 90 degrees. Without rotate it is
        // shown as it is.
        if (rotate && portraitImage != portraitScreen) {
            imageView.setRotation(90);
        }
        imageView.setOnClickListener(v -> click());
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ImageView closeView = new ImageView(getContext());
        closeView.setImageResource(ResourceHelper.getIdByName("drawable", "ic_ad_close"));
        closeView.setOnClickListener(v -> close());
        // A width of 0 or less falls back to 32 dp.
        int size = clsBtnWidth > 0 ? clsBtnWidth : CommonUtil.dpToPx(getContext(), 32F);
        // 3 and 4 are the bottom corners, and 1 and 3 the start side. Any other value, including
        // 0, gives top right.
        int vertical = clsBtnPosition == 3 || clsBtnPosition == 4 ? Gravity.BOTTOM : Gravity.TOP;
        int horizontal = clsBtnPosition == 1 || clsBtnPosition == 3 ? Gravity.START : Gravity.END;
        addView(closeView, new LayoutParams(size, size, vertical | horizontal));
        listener.onDisplayed(this);
    }

    private void click() {
        // The listener hears of the click before the store page opens.
        listener.onClicked(this);
        AdVantaBaseAd.goToMarket(getContext(), resource);
    }

    private void close() {
        // Not attached is allowed: the listener is still told of the close.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        listener.onCompleted(this);
        listener.onClosedAd(this);
    }

    public void onDestroy() {
        // Set first, so load callbacks still pending are ignored.
        destroyed = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        removeAllViews();
        image = null;
        resource = null;
    }
}
