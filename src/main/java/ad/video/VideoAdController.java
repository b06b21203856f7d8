/*
 * Loads a VAST video ad and plays it: load parses the VAST URL, downloads the chosen media file
 * into app storage and reports to an AdListener2, then show registers a ShowRequest and opens
 * VideoAct with the file and tracking URLs. A timeout, a parse error and a download success or
 * failure each set finished, and the callbacks check finished and destroyed first so later
 * outcomes are ignored. destroy cancels the downloader, deletes the video and temp files, releases
 * the parser and unregisters the show request.
 */
package ad.video;

import vast.TrackingUrl;
import vast.VastEvent;
import vast.VastTracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renralin.ortb.video.VideoAct;
import com.common.common.UserApp;

import java.io.File;
import java.util.ArrayList;

import show.ShowRequest;
import eventbus.AdManager;
import parser.VastParser;

public class VideoAdController {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FileDownloader downloader = new FileDownloader();

    private Context context;
    private String vastUrl;
    private int adType;
    private int filePrefix;
    private AdListener2 listener;
    private VastParser vastParser;
    private VideoEventListener videoListener;
    private ShowRequest showRequest;
    private String videoPath;
    private int videoDuration;
    /**
     * Set only after a successful download; load clears it and isLoaded reports it.
     */
    private boolean loaded;
    /**
     * Ends a load: once true, parse, download and timeout callbacks return without acting.
     */
    private boolean finished;
    /**
     * Set by destroy and never cleared, so later callbacks stay silent even after a new load.
     */
    private boolean destroyed;
    private String fileName;
    private Runnable timeoutTask;


    public VideoAdController(Context context, String vastUrl, int adType, int filePrefix) {
        this.context = context;
        this.vastUrl = vastUrl;
        this.adType = adType;
        this.filePrefix = filePrefix;
    }

    /**
     * 启动视频播放页面
     */
    private void launchVideoActivity() {
        // The end image URL also serves as iconUrl in the bundle below.
        String endImageUrl = vastParser.getImageUrl();
        String endImageTrack = vastParser.getEndTrackingUrl();

        String clickPath = vastParser.getClickUrl();
        ArrayList<TrackingUrl> clickTrackingList = vastParser.getClickTrackings();
        ArrayList<String> clickTrackings = new ArrayList<>();
        for (TrackingUrl trackingUrl : clickTrackingList) {
            clickTrackings.add(trackingUrl.getUrl());
        }

        String errorTrackingUrl = vastParser.getErrorUrl();

        //事件打点
        ArrayList<VastTracking> startEventTrackings = vastParser.getImpressionTrackings();
        ArrayList<VastEvent> events = vastParser.getEvents();
        ArrayList<String> startTrackingUrls = new ArrayList<>();
        ArrayList<String> firstQuartileUrls = new ArrayList<>();
        ArrayList<String> midQTrackings = new ArrayList<>();
        ArrayList<String> thirdQTrackings = new ArrayList<>();
        ArrayList<String> completeTrackings = new ArrayList<>();
        // The end image tracking URL, when present, is grouped with the completion trackers.
        if (!TextUtils.isEmpty(endImageTrack)) {
            completeTrackings.add(endImageTrack);
        }
        // Impression trackers are grouped with the start event URLs.
        for (VastTracking vastTracking : startEventTrackings) {
            startTrackingUrls.add(vastTracking.getUrl());
        }

        for (VastEvent vastEvent : events) {
            String eventType = vastEvent.getEventName();
            // Events are grouped by name; any name other than the four listed, not only complete,
            // goes to the completion list.
            switch (eventType) {
                case "start":
                    startTrackingUrls.add(vastEvent.getUrl());
                    break;
                case "firstQuartile":
                    firstQuartileUrls.add(vastEvent.getUrl());
                    break;
                case "midpoint":
                    midQTrackings.add(vastEvent.getUrl());
                    break;
                case "thirdQuartile":
                    thirdQTrackings.add(vastEvent.getUrl());
                    break;
                default:
                    completeTrackings.add(vastEvent.getUrl());
                    break;
            }
        }


        Bundle bundle = new Bundle();
        bundle.putString("videoPath", videoPath);
        bundle.putString("clickPath", clickPath);
        bundle.putInt("videoDuration", videoDuration);
        bundle.putString("endImageUrl", endImageUrl);
        bundle.putString("endImageTrack", endImageTrack);
        bundle.putString("adTitle", vastParser.getAdTitle());
        bundle.putString("adDescription", vastParser.getAdDescription());
        bundle.putString("iconUrl", endImageUrl);
        bundle.putStringArrayList("clickTrackingUrls", clickTrackings);
        bundle.putStringArrayList("startTrackingUrls", startTrackingUrls);
        bundle.putStringArrayList("firstQTrackingUrls", firstQuartileUrls);
        bundle.putStringArrayList("midTrackingUrls", midQTrackings);
        bundle.putStringArrayList("thirdQTrackingUrls", thirdQTrackings);
        bundle.putStringArrayList("completeTrackingUrls", completeTrackings);
        bundle.putInt("adType", adType);
        bundle.putString("errorUrl", errorTrackingUrl);
        Intent intent = new Intent(context, VideoAct.class);
        intent.putExtras(bundle);
        // context must be an Activity, since it is cast to start VideoAct.
        if (intent != null) {
            ((Activity) context).startActivity(intent);
        }
    }

    private void markFinished() {
        finished = true;
        // Stopping the timeout here keeps it from reporting a failure after the outcome is known.
        cancelTimeoutTask();
    }

    /**
     * 开始下载视频文件
     */
    private void startDownload(final String url) {
        // The name must be set before getVideoFilePath uses it, and destroy relies on it to find
        // leftover files.
        fileName = buildFileName(url);
        AdReportHelper.reportStart(adType, "VIDEO_DOWNLOAD");
        downloader.download(url, new File(getVideoFilePath()), new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String videoPath) {
                // A timeout or destroy that happened during the download wins and the late result
                // is dropped.
                if (destroyed || finished) {
                    return;
                }
                markFinished();
                VideoAdController.this.videoPath = videoPath;
                // Path and duration are stored before onAdLoad, so a show from inside that
                // callback has them.
                videoDuration = readVideoDuration(videoPath);
                loaded = true;
                listener.onAdLoad();
            }

            @Override
            public void onFailure() {
                if (destroyed || finished) {
                    return;
                }
                markFinished();
                // Unlike parse errors, a download failure reports the media URL along with the
                // error kind.
                AdReportHelper.reportEventWithDetail(adType, "VIDEO_DOWNLOAD_ERROR", url);
                listener.onAdFail();
            }
        });
    }

    /**
     * 删除文件
     */
    private void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 视频文件完整路径
     */
    private String getVideoFilePath() {
        // Files live directly in the app's internal files directory.
        return UserApp.curApp().getFilesDir().getAbsolutePath() + File.separator + fileName;
    }

    private void scheduleTimeout(long timeoutMs) {
        cancelTimeoutTask();
        // Zero or negative means no timeout is scheduled.
        if (timeoutMs <= 0) {
            return;
        }
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (destroyed || finished) {
                    return;
                }
                finished = true;
                // Invalidating rather than cancelling keeps the downloader usable for a later load
                // while stale results are ignored.
                downloader.invalidate();
                if (vastParser != null) {
                    vastParser.release();
                    vastParser = null;
                }
                AdReportHelper.reportError(adType, "VIDEO_DOWNLOAD_TIMEOUT");
                listener.onAdFail();
            }
        };
        mainHandler.postDelayed(timeoutTask, timeoutMs);
    }

    private void cancelTimeoutTask() {
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * 生成本地文件名
     * 格式：{前缀}{video/inter}.{扩展名}
     */
    private String buildFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String ext = getFileExtension(url);
        // adType 4 is named video and every other type inter, e.g. prefix 2, type 4 and a .webm
        // URL give 2video.webm.
        String typeStr = (adType == 4) ? "video" : "inter";
        return filePrefix + typeStr + "." + ext;
    }

    /**
     * 读取视频时长
     */
    private int readVideoDuration(String videoPath) {
        //先尝试VAST中的时长
        int duration = vastParser.getDuration();
        // A VAST duration of zero or less falls back to the file's metadata.
        if (duration <= 0) {
            //尝试从文件读取
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // A bad file or a non-numeric value is caught, leaving the VAST value as the result.
            try {
                retriever.setDataSource(videoPath);
                String durationStr = retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (!TextUtils.isEmpty(durationStr)) {
                    // Metadata is in milliseconds and is truncated to whole seconds, e.g. 15500
                    // becomes 15.
                    duration = Integer.parseInt(durationStr) / 1000;
                }
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return duration;
    }

    /**
     * 加载视频广告
     */
    public void load(AdListener2 adListener, long timeoutMs) {
        // Per-load state is cleared before the timeout starts, so isLoaded stays false until this
        // load succeeds.
        loaded = false;
        videoPath = null;
        videoDuration = 0;
        finished = false;
        this.listener = adListener;
        // The timeout covers both VAST parsing and the download.
        scheduleTimeout(timeoutMs);

        vastParser = new VastParser(new VastParser.ParseCallback() {
            @Override
            public void onSuccess(String videoUrl) {
                if (destroyed || finished) {
                    return;
                }
                // finished stays false here; the download starts only if no timeout or destroy
                // ended this load.
                startDownload(videoUrl);
            }

            @Override
            public void onError(String errorType, String errorMsg) {
                if (destroyed || finished) {
                    return;
                }
                markFinished();
                AdReportHelper.reportError(adType, errorType);
                listener.onAdFail();
            }
        });
        AdReportHelper.reportStart(adType, "VAST_PARSER");
        vastParser.parse(vastUrl);
    }

    /**
     * 广告是否已加载完成
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 赋值播放状态监听
     */
    public void setVideoListener(VideoEventListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * 解析Vast视频，下载，播放完成之后销毁资源，销毁本地视频文件
     */
    public void destroy() {
        destroyed = true;
        markFinished();
        downloader.cancel();
        // videoPath matches the computed target after a success; both are tried, plus the temp
        // file, since the download may have stopped at any stage.
        deleteFile(videoPath);
        if (!TextUtils.isEmpty(fileName)) {
            String targetPath = getVideoFilePath();
            deleteFile(targetPath);
            deleteFile(targetPath + ".tmp");
        }
        if (vastParser != null) {
            vastParser.release();
        }
        // The request registered by show is removed so AdManager no longer holds it.
        if (AdManager.getInstance().contains(showRequest)) {
            AdManager.getInstance().remove(showRequest);
        }
    }

    /**
     * 展示广告
     */
    public void show() {
        // The listener passed here is the one set beforehand, so setVideoListener must be called
        // before show.
        showRequest = new ShowRequest(videoListener);
        AdManager.getInstance().add(showRequest);
        //开始播放广告
        launchVideoActivity();
    }

    /**
     * 从URL获取文件扩展名
     */
    public String getFileExtension(String url) {
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (path != null) {
                // Uri.getPath excludes query and fragment, so only the last path segment is
                // searched for a dot; a name ending clip.webm gives webm, and a name without a dot
                // gives mp4.
                String name = path.substring(path.lastIndexOf('/') + 1);
                int dot = name.lastIndexOf(".");
                if (dot >= 0) {
                    return name.substring(dot + 1);
                }
            }
        } catch (Exception ignored) {
        }
        return "mp4";
    }
}
