/*
 * Runs a server-side OpenRTB bid for an HTML interstitial and shows the returned markup in a
 * full-screen WebView overlay. preLoadBid builds the bid request. onBidResult keeps the result,
 * un-escapes the markup into html and reports a price adjusted by sharePercent. startRequestAd
 * creates the WebView on the UI thread and reports success at once. startShowAd builds the overlay
 * and loads html into it. The view's show callback reports the display through the bid's burl, and
 * receiveBidResult passes the nurl and lurl to notifyDisplayWinner. onBidResult must run before
 * startRequestAd, because the request is refused while html is empty.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import bidding.BidRequest;
import bidding.BidResult;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberFormatUtils;
import com.jh.biddingkit.utils.BidFloorUtil;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxPriceUtils;
import config.AdConfig4;
import config.AdPlatConfig;
import html.HtmlAdViewHelper;
import ads.callback.BiddingFullListener;
import app.res.ResourceHelper;

import java.util.Map;

public class OrtbS2SInterstitialBanner extends BaseInterstitialAdapter {
    public static final int ADPLAT_S2S_ID = 1;
    private static final String TAG = "------Ortb S2S Inter Banner ";
    private WebView mWebView;
    /**
     * The bid result from onBidResult; its price and URLs are read again when the auction result
     * and the display are reported.
     */
    private BidResult resultBidder;
    /**
     * Empty until a bid arrives; startRequestAd checks it to decide whether there is anything to
     * render.
     */
    private String html = "";
    /**
     * rootLayout is the full-screen overlay added to the Activity, and container holds the WebView
     * and the close button in its centre.
     */
    private RelativeLayout rootLayout;
    private RelativeLayout container;

    public OrtbS2SInterstitialBanner(Context context, AdConfig4 adConfig, AdPlatConfig adPlatConfig, BiddingFullListener adListener) {
        super(context, adConfig, adPlatConfig, adListener);
    }

    private void log(String s) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + s);
    }

    @Override
    public boolean isLoaded() {
        // Reports loaded only once the WebView exists and has not been destroyed.
        return mWebView != null;
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log("onBidResult ");

        resultBidder = bidResult;
        html = bidResult.getAdm();
        // Turns escaped quotes back into plain ones, so markup such as <div class=\"a\"> becomes
        // <div class="a"> before it is loaded.
        html = html.replace("\\\"", "\"");

        double price = bidResult.getPrice();
        // The raw bid price is adjusted by the platform share percent before it enters the
        // auction.
        price = MaxPriceUtils.getInstance().getAdRealPrice(price, adPlatConfig.sharePercent);
        notifyBidPrice(price);
    }

    @Override
    public void onFinishClearCache() {
        // The WebView's history and cache are cleared before it is destroyed; the field is then
        // set to null so isLoaded reports false.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" prLoadBid");

        BidRequest request = new BidRequest()
                .setPlatId(adPlatConfig.platType + "")
                .setAdzTag(NumberFormatUtils.formatTag(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode);

        // Marks the request as OpenRTB and sets material type 1.
        request.setOpenRtb(1).setMaterialType(1);

        // instl 1 marks an interstitial placement in OpenRTB; the configured ids travel with the
        // request.
        request.setInstl(1).setIdVal(adPlatConfig.adIdVals);
        // The bid floor comes from the custom params of the ad zone, with the configured ad price
        // passed in as well.
        BidFloorUtil.setBidFloor(adzConfig.customParams, request, getConfigAdPrice());
        return request;
    }

    @Override
    public void receiveBidResult(boolean response, double price, String priceType, Map<String, Object> extra) {
        super.receiveBidResult(response, price, priceType, extra);
        if (resultBidder == null) {
            return;
        }

        double bidPrice = resultBidder.getPrice();
        // The win or loss notice uses the bid price adjusted by a separate helper that also takes
        // sharePercent.
        bidPrice = MaxPriceUtils.getInstance().getReceiveBidPrice(bidPrice, adPlatConfig.sharePercent);
        notifyDisplayWinner(response, resultBidder.getNurl(), resultBidder.getLurl(), bidPrice, priceType);
    }

    /**
     * A timeout does nothing here.
     */
    @Override
    public void requestTimeOut() {

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // No bid markup means nothing to render, so the request fails at once.
        if (TextUtils.isEmpty(html)) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The helper's show callback reports the impression and then the bid display, and
                // its click callback reports the click.
                mWebView=HtmlAdViewHelper.createView(ctx, new HtmlAdViewHelper.HtmlAdViewListener() {
                    @Override
                    public void onViewShow() {
                        log("onViewShow ");
                        notifyShowAd();
                        receiveBidShow();
                    }

                    @Override
                    public void onViewClick() {
                        log("onViewClick ");
                        notifyClickAd();
                    }
                });
            }
        });

        // Success is reported right after the WebView creation is posted, so it can come before
        // the view exists on the UI thread.
        notifyRequestAdSuccess();

        return true;
    }

    /**
     * Reports the display through the bid's burl and price; it does nothing if no bid result is
     * stored.
     */
    private void receiveBidShow() {
        if (resultBidder == null) {
            return;
        }

        notifyAdDisplay(resultBidder.getBurl(),resultBidder.getPrice());
    }


    @Override
    public void startShowAd() {
        log("startShowAd ");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay must be built first, so the WebView is already attached when the
                // markup loads into it.
                renderAdView();
                HtmlAdViewHelper.loadHtml(mWebView,html);
            }
        });
    }

    /**
     * Builds the overlay: a dimmed full-screen root, a white centred container, a WebView 480 dp
     * high and a 22 dp close button at the top right.
     */
    private void renderAdView() {
        rootLayout = new RelativeLayout(ctx);
        container = new RelativeLayout(ctx);
        container.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the rule on; the same value is used for the other
        // rules below.
        containerLp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        rootLayout.addView(container, containerLp);

        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dpToPx(ctx, 480F));
        webViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        container.addView(mWebView, webViewLayoutParams);

        // The close icon is looked up by its resource name, so it must exist as a drawable.
        Drawable closeBg = ctx.getResources().getDrawable(ResourceHelper.getIdByName("drawable",
                "ic_ad_close"));
        Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(closeBg);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rootLayout != null) {
                    ViewGroup parent = (ViewGroup) rootLayout.getParent();
                    if (parent != null) {
                        parent.removeView(rootLayout);
                        // Clearing rootLayout makes later clicks skip the removal, but the close
                        // is still reported each time.
                        rootLayout = null;
                    }
                }

                log("Ad Closed");
                notifyCloseAd();
            }
        });

        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(ctx, 22F), CommonUtil.dpToPx(ctx, 22F));
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        container.addView(closeBtn, closeLp);

        // Alpha 160 of 255 gives a semi-transparent black backdrop.
        rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true takes every touch on the backdrop, so views under the overlay get none.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        RelativeLayout.LayoutParams rootLayoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ((Activity) ctx).addContentView(rootLayout, rootLayoutLp);
    }
}
