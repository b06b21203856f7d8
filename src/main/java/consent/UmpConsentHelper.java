/*
 * Runs the Google User Messaging Platform consent flow through one shared instance and keeps two
 * results: whether the user counts as in the EEA and whether consent was given. Both are held in
 * memory and in tagged shared preferences. requestConsentIfNeeded or showPrivacyOptionsForm starts
 * the work. requestConsentInfo asks UMP for consent info, arms an optional three-second timeout,
 * then lets UMP show the consent form if required. Each outcome goes through updateConsentState,
 * which reads the IAB purpose-consent string, derives both flags and reports analytics, while the
 * delegate's onComplete gets the final result.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.StatisticHelper;
import com.common.common.ConstantReflector;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.WorkManagerExecutors;
import com.common.game.GameHelper;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;

public class UmpConsentHelper {


    /**
     * Created lazily by getInstance; every field below is shared by all callers through this one
     * object.
     */
    private static UmpConsentHelper instance;
    /**
     * Purpose-consent string seen at the last updateConsentState call; it stays empty until then,
     * which gates the one-time launcher result report and shown-form tracking.
     */
    String purposeConsents;
    /**
     * Set when the timeout fires; afterwards the dismissal and failure callbacks skip
     * delegate.onComplete, so the delegate is not completed a second time.
     */
    boolean timedOut;
    private UmpResultListener resultListener;
    /**
     * Null here and in userConsent means no in-memory value yet, so the getters fall back to
     * stored preferences.
     */
    private Boolean locationInEur = null;
    private Boolean userConsent = null;
    // 首次调用隐私选项时，改为走一次同意信息请求流程
    private boolean firstShow = true;
    /**
     * Read once at construction from an ads constant; when true, the startup request is skipped
     * and the first privacy-options call runs the request flow instead.
     */
    private final boolean skipGdpr = ConstantReflector.getAdsBoolean("SanYiProj", false);

    private UmpConsentHelper() { }

    /**
     * Prefers the in-memory value from updateConsentState, else the stored flag, which defaults to
     * true; a null context returns true without reading anything.
     */
    public boolean hasUserConsent(Context context) {
        if (context != null) {
            return userConsent != null ? userConsent
                    : SharedPreferencesUtil.getInstance()
                    .getBooleanWithTag("module_gdpr_ump", "ump_user_consent", true);
        }
        return true;
    }

    public void setResultListener(UmpResultListener resultListener) {
        this.resultListener = resultListener;
    }

    void logDebug(String msg) {

        LogUtil.d("UmpHelper", msg);
    }

    /**
     * Same lookup order as hasUserConsent but defaulting to false, so an unknown location counts
     * as outside the EEA.
     */
    public boolean isLocationInEur(Context context) {
        if (context != null) {
            return locationInEur != null ? locationInEur
                    : SharedPreferencesUtil.getInstance().getBooleanWithTag("module_gdpr_ump", "ump_is_eur", false);
        }
        return false;
    }

    /**
     * Only an Activity context can show the form; on the redirected first call the requestId is
     * not forwarded, and requestConsentInfo reports id 0.
     */
    public void showPrivacyOptionsForm(Context context, int requestId, String token, NewGDPRDelegate delegate) {

        if (context instanceof Activity) {
            if(skipGdpr && firstShow){
                firstShow = false;
                requestConsentInfo(context, delegate);
                return;
            }
            UserMessagingPlatform.showPrivacyOptionsForm((Activity) context, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(@Nullable FormError formError) {

                    // A null error means the form closed normally: it counts as form type 2,
                    // consent is re-read with a null location so the cached EEA flag stays, and
                    // the delegate gets code 0.
                    if (formError == null) {
                        trackFormShown(2);
                        updateConsentState(null, context, 2);
                        delegate.onComplete(requestId, 0, "onConsentFormDismissed");
                    } else {
                        logDebug("onConsentFormDismissed, formError getErrorCode: " + formError.getErrorCode() + ", getMessage: " + formError.getMessage());
                        delegate.onComplete(requestId, formError.getErrorCode(), formError.getMessage());
                    }
                }
            });
        }
    }

    public void requestConsentIfNeeded(Context context,NewGDPRDelegate delegate) {

        // Completes at once with id 0 and code 0, so callers carry on as if the flow had finished.
        if (skipGdpr) {
            delegate.onComplete(0, 0, "sanyi proj, skip.");
        } else {
            requestConsentInfo(context,delegate);
        }
    }

    /**
     * fromType is 0 for a request result, 1 for a dismissal of the form shown after a request and
     * 2 for a privacy-options dismissal; nothing happens for a null context.
     */
    final void updateConsentState(Boolean locationInEEA, Context context, int fromType) {

        String oldConsent = "";
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            try {
                oldConsent = prefs.getString("IABTCF_PurposeConsents", "");
            } catch (Exception ignored) {
            }
            // The launcher result is reported only while purposeConsents is still empty, so just
            // the first answer this instance sees counts. locationInEEA is unboxed here, and
            // type-1 callers always pass a non-null value.
            if (fromType == 1 && TextUtils.isEmpty(purposeConsents)) {
                trackConsentResult(fromType, oldConsent);
                if (resultListener != null && locationInEEA) {
                    resultListener.onResult();
                }
            } else if (fromType == 2) {
                trackConsentResult(fromType, oldConsent);
            }
            purposeConsents = oldConsent;

            // Only a non-empty string made up entirely of "0" digits counts as refusal; an empty or
            // missing IABTCF_PurposeConsents value, as before any form was answered, counts as
            // consent.
            userConsent = (TextUtils.isEmpty(oldConsent) || !oldConsent.replace("0", "").isEmpty());

            // Callers pass isConsentFormAvailable, so an available form marks the user as in the
            // EEA; null leaves the previous value.
            if (locationInEEA != null) {
                locationInEur = locationInEEA;
            }
            logDebug("mLocationInEUR: " + locationInEur + " mUserConsent: " + userConsent);
            // Persisted so both getters answer after a restart before any new request.
            if (locationInEur != null) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag("module_gdpr_ump", "ump_is_eur", locationInEur);
            }
            if (userConsent != null) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag("module_gdpr_ump", "ump_user_consent", userConsent);
            }
        }
    }

    /**
     * user从app/game弹出UMP form点击的时候，根据fromType区分来自launcher/game
     */
    private void trackConsentResult(int fromType, String oldConsent) {
        HashMap<String, Object> properties = new HashMap<>(4);
        // fromType 2, or any value other than 1, is reported as "game".
        if (fromType == 1) {
            properties.put("name", "launcher");
        } else {
            properties.put("name", "game");
        }
        properties.put("result", oldConsent);
        logDebug("properties: " + properties);
        StatisticHelper.reportEvent("gdpr_ump_result", properties, 1);
    }

    /**
     * 1 means the request flow is about to show the consent form; 2 means the privacy-options form
     * was dismissed.
     */
    final void trackFormShown(int fromType) {
        HashMap<String, Object> properties = new HashMap<>(2);
        properties.put("ump_show", fromType);
        logDebug("properties: " + properties);
        StatisticHelper.reportEvent("gdpr_ump_result", properties, 1);
    }

    final void trackRequestDuration(double duration, boolean isSuccess) {
        HashMap<String, Object> properties = new HashMap<>(4);
        properties.put("result", isSuccess ? "success" : "fail");
        properties.put("_duration", duration);
        logDebug("properties: " + properties);
        StatisticHelper.reportEvent("gdpr_ump_request_duration", properties, 1);
    }

    public void requestConsentInfo(final Context context, NewGDPRDelegate delegate) {

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

        final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);

        // A new main-looper handler per call, so removeCallbacksAndMessages(null) clears only this
        // call's timeout.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The timeout is armed only when not standalone; reporting code 0 with "Timeout" lets the
        // caller proceed without waiting for UMP.
        if(!ActDispatcher.getInstance().isStandalone()){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logDebug("requestTimeOut ");
                    timedOut = true;
                    delegate.onComplete(0, 0, "Timeout");
                }
            }, 3000L);
        }

        if (context instanceof Activity) {

            long startTimestamp = System.currentTimeMillis();
            consentInformation.requestConsentInfoUpdate((Activity) context, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                @Override
                public void onConsentInfoUpdateSuccess() {
                    logDebug("onConsentInfoUpdateSuccess ");
                    handler.removeCallbacksAndMessages(null);
                    // Elapsed milliseconds since the request began, e.g. 1000450 minus 1000000
                    // gives 450.0.
                    final double duration = System.currentTimeMillis() - startTimestamp;
                    // Tracking and preference writes run on a background executor while form
                    // loading continues on the callback thread.
                    WorkManagerExecutors.executeCached(new NamedRunnable("UmpHelper") {
                        @Override
                        protected void execute() {
                            trackRequestDuration(duration, true);
                            updateConsentState(consentInformation.isConsentFormAvailable(), context, 0);
                            // Counts the form as shown only if no purpose string was stored yet, a
                            // form exists and the activity is still alive.
                            if (TextUtils.isEmpty(purposeConsents) && consentInformation.isConsentFormAvailable()) {
                                if (context != null && !((Activity) context).isFinishing()) {
                                    trackFormShown(1);
                                }
                            }
                        }
                    });
                    // UMP shows the form only when required, and its dismissal listener also runs
                    // when no form was needed, so completion still reaches the delegate.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired((Activity) context, new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(@Nullable FormError formError) {
                            logDebug("onConsentFormDismissed ");
                            updateConsentState(consentInformation.isConsentFormAvailable(), context, 1);
                            // Runs after the state update, so GameHelper receives the freshly
                            // derived EEA flag.
                            GameHelper.setLocationInEur(isLocationInEur(context));
                            if((!timedOut)) {
                                delegate.onComplete(0, 0, "onConsentFormDismissed");
                            }
                        }
                    });

                }
            }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                @Override
                public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                    logDebug("onConsentInfoUpdateFailure ");
                    // The failure path still cancels the timeout, refreshes state from whatever
                    // UMP holds and pushes the EEA flag.
                    handler.removeCallbacksAndMessages(null);
                    final double duration = System.currentTimeMillis() - startTimestamp;
                    WorkManagerExecutors.executeCached(new NamedRunnable("UmpHelper") {
                        @Override
                        protected void execute() {
                            trackRequestDuration(duration, false);
                            updateConsentState(consentInformation.isConsentFormAvailable(), context, 0);
                            GameHelper.setLocationInEur(isLocationInEur(context));
                        }
                    });
                    if((!timedOut)) {
                        delegate.onComplete(0, 0, "onConsentInfoUpdateFailure");
                    }
                }
            });
        } else {
            // Without an Activity nothing can be requested, so the timeout is cancelled and the
            // delegate completes immediately.
            handler.removeCallbacksAndMessages(null);
            delegate.onComplete(0, 0, "Activity 为空");
        }
    }

    /**
     * The method is already synchronized; the inner check under the class lock repeats the null
     * test before creating the single instance.
     */
    public static synchronized UmpConsentHelper getInstance() {
        if (instance == null) {
            synchronized (UmpConsentHelper.class) {
                if (instance == null) {
                    instance = new UmpConsentHelper();
                }
            }
        }
        return instance;
    }
}
