/*
 * Declares microphone access: support status, the record-audio permission request and its result,
 * and start, read and stop calls for the decibel level.
 */
package com.common.route.voicecontrol;

/**
 * Microphone level: looked up by ads.tracking.VoiceControlHelper.
 */
public interface VoiceControlProvider {
    int getMicSupportStatus();

    void requestRecordAudioPermission();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean startGetAudioDecibelStatic();

    int getAudioDecibelStatic();

    boolean stopGetAudioDecibelStatic();
}
