/*
 * Holds one report record as a plain mutable bean with public getters and setters: an int id, user
 * id and name, a trace string, a click id with its click time, a free-form additional-parameters
 * string and a boolean flag read through isRightNow.
 */
package com.eltator.reportbus.pojo;

public class Report {
    private int id;
    private String userId;
    private String userName;
    private String trace;
    private String clickId;
    private String additionalParameters;
    /**
     * Stored as a long; nothing shown here fixes its unit or checks its range.
     */
    private long clickTime;
    /**
     * Defaults to false, so a Report built with the no-arg constructor keeps false until
     * setRightNow is called.
     */
    private boolean isRightNow = false;

    public Report() {
    }

    /**
     * The argument order differs from the field order: clickTime comes before
     * additionalParameters, so callers pass the long before the string.
     */
    public Report(int id, String userId, String userName, String trace, String clickId, long clickTime, String additionalParameters,boolean isRightNow) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.trace = trace;
        this.clickId = clickId;
        this.clickTime = clickTime;
        this.additionalParameters = additionalParameters;
        this.isRightNow = isRightNow;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public boolean isRightNow() {
        return isRightNow;
    }

    /**
     * The setter and getter names follow the JavaBean form for a boolean property named rightNow,
     * not isRightNow.
     */
    public void setRightNow(boolean rightNow) {
        isRightNow = rightNow;
    }

    public String getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }
}
