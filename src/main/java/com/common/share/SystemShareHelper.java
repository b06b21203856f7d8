package com.common.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.common.common.utils.QuickLog;

import java.io.File;

/**
 * Shares through the system share sheet: the app link as text, or an image or file from a path
 * (handed out through the app's FileProvider, authority "<package>.fileprovider").
 */
public class SystemShareHelper {
    private static final String TAG = "COM-SystemShareHelper";
    private static final SystemShareHelper instance = new SystemShareHelper();

    public static SystemShareHelper getInstance() {
        return instance;
    }

    public void shareApp(Activity act, String title, String text, String url, String[] args) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With no text the link goes out alone; otherwise text and link are joined by one space,
        // so text "Join" and url u give "Join u".
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? url : text + " " + url);
        share(act, title, intent);
    }

    /** The system sheet has no rooms: the invitation goes out as the app link with its text. */
    public void shareFriendRoom(Activity act, String title, String text, String url, String[] args) {
        shareApp(act, title, text, url, args);
    }

    public void shareImage(Activity act, String title, String text, String url, String img, String[] args) {
        shareStream(act, title, text, img, "image/*");
    }

    /** The system sheet cannot open a mini program: the image goes out, or the link without one. */
    public void shareWechatApplet(Activity act, String title, String text, String url, String img, String[] args) {
        if (TextUtils.isEmpty(img)) {
            shareApp(act, title, text, url, args);
        } else {
            shareImage(act, title, text, url, img, args);
        }
    }

    public void shareFile(Activity act, String title, String text, String url, String file, String[] args) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file));
        shareStream(act, title, text, file, type == null ? "*/*" : type);
    }

    private void shareStream(Activity act, String title, String text, String path, String type) {
        // A null or empty path, a folder or a file that does not exist shares nothing and only
        // writes a debug log.
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file == null || !file.isFile()) {
            QuickLog.debug(TAG, "no file to share: " + path);
            return;
        }
        // The authority must match the FileProvider declared in the manifest, and the file must
        // sit under its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(act, act.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Lets the chosen app read the content URI; without this grant the receiver cannot open
        // the stream.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share(act, title, intent);
    }

    private void share(Activity act, String title, Intent intent) {
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        // The chooser shows every time, with the title as its header; a null title leaves the
        // default header.
        act.startActivity(Intent.createChooser(intent, title));
    }
}
