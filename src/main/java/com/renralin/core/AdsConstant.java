package com.renralin.core;

/**
 * The app's build settings, read by name through com.common.common.ConstantReflector. The values
 * are those of a release build; a test or a run may change the public fields before the code
 * reads them.
 */
public class AdsConstant {
    /** Stats reports go to the test servers below instead of the release server. */
    public static boolean NDS_SEND_TO_TEST_SERVER = false;
    /** Base URL of the test server for events (…/EventStatServ/reportByBody.do). */
    public static String NDS_EVENT_TEST_SERVER = "";
    /** Base URL of the test server for user info (…/UserStatServ/reportV2). */
    public static String NDS_INFO_TEST_SERVER = "";
    /** Events are reported with the registered-event API (user info report, api 3.8/4.0). */
    public static boolean isUserRegisterEvent = true;
    /**
     * These settings are read by field name, so renaming a field or changing its type breaks that
     * lookup without a compile error.
     */
    public static boolean delayReportStatistic = false;
    public static boolean onAppEnterForegroundReportDayStart = false;
    public static boolean isReportOnlineConfigSyncResult = false;
    public static boolean IsBuildTest = false;
    public static boolean ENABLE_FORCE_UPGRADE_GAME_UI = false;
    public static boolean ENABLE_SHORTCUT = false;
    public static boolean ShowExitInterstitialAd = false;
    public static boolean isGravityEngineDryRunMode = false;
    public static boolean AdsFamilyProject = false;
    public static boolean SanYiProj = false;
    public static int CommentType = 0;
    public static int enablePayApiV3 = 0;
    public static int forceLogin = 0;
}
