/*
 * A full-screen activity that plays a VAST video from the extras' videoPath and requests its
 * tracking URLs as playback moves. When the video is prepared it requests the start URLs, posts
 * ON_AD_SHOW on the AdManager bus and starts a 250 ms poll that requests the quartile URLs. When
 * the video ends it requests any quartiles still due and the complete URLs, posts ON_AD_COMPLETED
 * and shows the close button. An error requests the error URL, posts ON_AD_SHOW_FAILURE and
 * closes. A tap opens clickPath and posts ON_AD_CLICK.
 */
package com.renralin.ortb.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.common.common.utils.CommonUtil;
import com.jh.utils.LogUtil;
import com.renralin.advanta.ad.videoact.VideoSubscribeEvent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.res.ResourceHelper;
import eventbus.AdManager;

/**
 * The VAST video's page: plays the downloaded media file and requests the VAST tracking URLs as it
 * goes (start and impressions, the quartiles, complete, the clicks, the error URL); a tap opens the
 * click-through URL. Its events go to the show request on the ads' event bus. The close button
 * comes when the video has ended.
 */
public class VideoAct extends Activity {
    private static final long PROGRESS_MS = 250;
    /**
     * Extras keys for the 25%, 50% and 75% URL lists, in firing order; quartilesFired indexes into
     * this array.
     */
    private static final String[] QUARTILES = {"firstQTrackingUrls", "midTrackingUrls", "thirdQTrackingUrls"};
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bundle extras;
    private VideoView videoView;
    private ImageView closeView;
    /**
     * Set on the first prepare, so a later prepare callback cannot send the start tracking or
     * ON_AD_SHOW twice.
     */
    private boolean started;
    /**
     * Lets close() run only once, so ON_AD_CLOSE is posted once even if both the error path and
     * the button close the page.
     */
    private boolean closed;
    /**
     * Counts the quartiles already requested, from 0 to 3.
     */
    private int quartilesFired;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            fireQuartiles(videoView.getCurrentPosition(), durationMs());
            // Posts itself again every 250 ms until onVideoEnded, onVideoError or onDestroy
            // removes it.
            handler.postDelayed(this, PROGRESS_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras, an empty Bundle is used, so the lookups below return null or 0 and do
        // not throw.
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        closeView = new ImageView(this);
        closeView.setImageResource(ResourceHelper.getIdByName("drawable", "ic_ad_close"));
        closeView.setVisibility(View.GONE);
        int size = CommonUtil.dpToPx(this, 32F);
        root.addView(closeView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        setContentView(root);
        root.setOnClickListener(v -> click());
        closeView.setOnClickListener(v -> close());
        videoView.setOnPreparedListener(mp -> onVideoStarted());
        videoView.setOnCompletionListener(mp -> onVideoEnded());
        videoView.setOnErrorListener((mp, what, extra) -> {
            onVideoError();
            // Returning true marks the error as handled, so VideoView does not call the completion
            // listener afterwards.
            return true;
        });
        videoView.setVideoPath(extras.getString("videoPath"));
        videoView.start();
    }

    private int durationMs() {
        int seconds = extras.getInt("videoDuration");
        // videoDuration is given in seconds, so 30 becomes 30000 ms. When it is missing or 0, the
        // player's own duration is used.
        return seconds > 0 ? seconds * 1000 : videoView.getDuration();
    }

    private void onVideoStarted() {
        if (started) {
            return;
        }
        started = true;
        track(extras.getStringArrayList("startTrackingUrls"));
        AdManager.getInstance().post(VideoSubscribeEvent.ON_AD_SHOW);
        handler.post(progress);
    }

    /** Requests each quartile's URLs once the position has passed it. */
    private void fireQuartiles(int positionMs, int durationMs) {
        // For example, with a duration of 20000 and a position of 10000, one call requests both
        // the first (5000) and the mid (10000) quartiles. The long cast keeps duration * 3 from
        // overflowing an int.
        while (quartilesFired < QUARTILES.length && durationMs > 0
                && positionMs >= (long) durationMs * (quartilesFired + 1) / 4) {
            track(extras.getStringArrayList(QUARTILES[quartilesFired++]));
        }
    }

    private void onVideoEnded() {
        handler.removeCallbacks(progress);
        // With 1 and 1, every threshold (k/4 for k = 1 to 3) becomes 0 by integer division. Every
        // quartile not yet requested therefore goes out before complete.
        fireQuartiles(1, 1);
        track(extras.getStringArrayList("completeTrackingUrls"));
        AdManager.getInstance().post(VideoSubscribeEvent.ON_AD_COMPLETED);
        closeView.setVisibility(View.VISIBLE);
    }

    private void onVideoError() {
        handler.removeCallbacks(progress);
        ArrayList<String> errorUrl = new ArrayList<>();
        // The URL can be null here; track() skips empty entries.
        errorUrl.add(extras.getString("errorUrl"));
        track(errorUrl);
        AdManager.getInstance().post(VideoSubscribeEvent.ON_AD_SHOW_FAILURE);
        close();
    }

    private void click() {
        String clickPath = extras.getString("clickPath");
        if (!TextUtils.isEmpty(clickPath)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickPath)));
            } catch (Exception e) {
                LogUtil.LogDByDebug("VideoAct open click url failed " + e);
            }
        }
        // The click tracking and ON_AD_CLICK are sent even when clickPath is empty or the view
        // intent fails.
        track(extras.getStringArrayList("clickTrackingUrls"));
        AdManager.getInstance().post(VideoSubscribeEvent.ON_AD_CLICK);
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
        // Back does nothing until the close button shows, which happens only after the video ends.
        if (closeView.getVisibility() == View.VISIBLE) {
            close();
        }
    }

    @Override
    protected void onDestroy() {
        // The null token removes every pending progress post, so the poll stops with the activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Requests the URLs (a GET each) off the main thread. */
    private static void track(final List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        new Thread(() -> {
            for (String url : urls) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Reading the response code is what sends the GET; the body is never read.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    LogUtil.LogDByDebug("VideoAct tracking failed " + url + " " + e);
                }
            }
        }, "vast-tracking").start();
    }
}
