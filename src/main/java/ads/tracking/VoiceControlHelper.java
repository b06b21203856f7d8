/*
 * Wraps VoiceControlProvider for microphone decibel sampling, mic support status and record-audio
 * permission handling, caching the provider statically after the first successful lookup. Without
 * a provider, reads give 0 or -1 and start and stop report false.
 */
package ads.tracking;

import com.common.route.voicecontrol.VoiceControlProvider;

import router.ProviderRegistry;

/**
 * 语音控制辅助类
 */
public class VoiceControlHelper {

    private static VoiceControlProvider voiceControlProvider;

    private static VoiceControlProvider getProvider() {
        if (voiceControlProvider == null) {
            voiceControlProvider = ProviderRegistry.getInstance().getProvider(VoiceControlProvider.class);
        }
        return voiceControlProvider;
    }

    public static int getAudioDecibel() {
        VoiceControlProvider p = getProvider();
        return p != null ? p.getAudioDecibelStatic() : 0;
    }

    /**
     * Returns false both when no provider exists and when the provider declines to start.
     */
    public static boolean startGetAudioDecibel() {
        VoiceControlProvider p = getProvider();
        return p != null && p.startGetAudioDecibelStatic();
    }

    public static void forwardPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        VoiceControlProvider p = getProvider();
        if (p != null) p.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static int getMicSupportStatus() {
        VoiceControlProvider p = getProvider();
        // -1 marks the no-provider case here, distinct from the 0 fallback of getAudioDecibel.
        return p != null ? p.getMicSupportStatus() : -1;
    }

    public static void requestRecordAudioPermission() {
        VoiceControlProvider p = getProvider();
        if (p != null) p.requestRecordAudioPermission();
    }

    public static boolean stopGetAudioDecibel() {
        VoiceControlProvider p = getProvider();
        return p != null && p.stopGetAudioDecibelStatic();
    }
}
