package com.renralin.advanta.listener;

/** The answer to an AdVanta video download: the file's path, or the failure. */
public interface AdVantaRequestVideoListener {
    void onRequestSuccess(String path);

    void onRequestFailure(String msg);
}
