package com.renralin.advanta.net.bean;

/** The AdVanta server's answer: "success" with a new config, "noupdate", or another status with its message. */
public class AdvantaConfigResponse {
    private String status;
    private String msg;
    private AdvantaConfig advantaConfig;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public AdvantaConfig getAdvantaConfig() {
        return advantaConfig;
    }

    @Override
    public String toString() {
        return "AdvantaConfigResponse{status='" + status + "', msg='" + msg + "', advantaConfig=" + advantaConfig + '}';
    }
}
