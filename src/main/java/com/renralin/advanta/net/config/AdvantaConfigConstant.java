/*
 * Constants for the ad-config request: server address and path, the query parameter that carries
 * the encoded payload, the expected status strings, and the request map keys.
 */
package com.renralin.advanta.net.config;

public class AdvantaConfigConstant {
    /**
     * Float form of the config version; AdvantaRequest sends apiVer as the literal string "6.0"
     * rather than reading this value.
     */
    public static final float REQUEST_CFG_VERSION = 6.0f;
    public static final String DOMAIN_NAME = "https://config.example:8602";
    public static final String ADS_API_SERVER_PATH = "/AdsApiServer/api.do";
    public static final String ENCODE_DATA = "ENCODE_DATA";
    public static final String REQUEST_SUCCESS_STATUS = "success";
    public static final String REQUEST_SUCCESS_NOUPDATE_STATUS = "noupdate";

    public static final String KEY_APPID = "appid";//应用ID
    public static final String KEY_ZKEY = "zkey";//zid
    public static final String KEY_LID = "lid";//上次配置ID
    public static final String KEY_ZONE_TYPE = "zoneType";//广告类型
    public static final String KEY_COUNTRY = "country";//国家
    public static final String KEY_CFG_VER = "cfgVer";//配置版本
    public static final String KEY_DEV_ID = "deviceId";//用户当前ID
    public static final String KEY_ADAPTER_ID = "AdapterID";
    public static final String KEY_API_VER = "apiVer";//6.0 该配置VER
}
