package com.renralin.advanta.ad.videoact;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.common.utils.CommonUtil;
import com.renralin.advanta.ad.constant.AdVantaConstant;
import com.renralin.advanta.utils.AdvantaImageCache;

import app.res.ResourceHelper;
import eventbus.AdManager;

/**
 * The AdVanta ad's full-screen page: the creative image from the image cache, a tap on it is the
 * ad's click, and the close button comes after the resource's delay. Its events go on the ads'
 * event bus to the ad that started it.
 */
public class AdVantaVideoAct extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView closeView;
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap image = AdvantaImageCache.get(getIntent().getStringExtra(AdVantaConstant.BUNDLE_IMAGE_NAME));
        if (image == null) {
            AdManager.getInstance().post(VideoSubscribeEvent.ON_AD_SHOW_FAILURE);
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(image);
        imageView.setOnClickListener(v -> AdManager.getInstance().post(VideoSubscribeEvent.ON_AD_CLICK));
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        closeView = new ImageView(this);
        closeView.setImageResource(ResourceHelper.getIdByName("drawable", "ic_ad_close"));
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(v -> close());
        int size = CommonUtil.dpToPx(this, 32F);
        root.addView(closeView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        setContentView(root);
        handler.postDelayed(() -> closeView.setVisibility(View.VISIBLE),
                getIntent().getIntExtra(AdVantaConstant.BUNDLE_CLOSE_BTN_SHOW_DELAY, 0) * 1000L);
        AdManager.getInstance().post(VideoSubscribeEvent.ON_AD_SHOW);
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        AdManager.getInstance().post(VideoSubscribeEvent.ON_AD_CLOSE);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (closeView != null && closeView.getVisibility() == View.VISIBLE) {
            close();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
