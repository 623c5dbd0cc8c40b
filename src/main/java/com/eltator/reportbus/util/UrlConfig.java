/*
 * Holds the two URL format strings used for step-trace and heartbeat logging, each with three %s
 * slots for uid, user name and platform. The public constructor keeps the built-in defaults;
 * createUriConfig supplies both instead. There are no setters, so the values cannot change after
 * construction.
 */
package com.eltator.reportbus.util;

public class UrlConfig {
    private String traceUrl = "https://datahub.sdkcorp.example/log.gif?activity=ods_sdk_step_log&uid=%s&user_name=%s&platform=%s";
    private String heartUrl= "https://datahub.sdkcorp.example/log.gif?activity=ods_sdk_heartbeat_log&uid=%s&user_name=%s&platform=%s";

    public UrlConfig(){

    }

    private UrlConfig(String traceUrl, String heartUrl){
        this.traceUrl = traceUrl;
        this.heartUrl = heartUrl;
    }

    /**
     * Passes both values through as given, with no null or format check.
     */
    public static UrlConfig createUriConfig(String traceUrl,String heartUrl){
        return new UrlConfig(traceUrl, heartUrl);
    }

    public String getTraceUrl() {
        return traceUrl;
    }

    public String getHeartUrl() {
        return heartUrl;
    }
}
