package com.renralin.advanta.listener;

import android.graphics.Bitmap;

/** The answer to an AdVanta image request. */
public interface AdVantaRequestImageListener {
    void onRequestSuccess(Bitmap bitmap);

    void onRequestFailure(String msg);
}
