/*
 * Holds five text fields read from JSON, with @SerializedName tying snake_case keys such as
 * user_back to camelCase fields. There are getters but no setters, so values arrive only through
 * field writes such as Gson's, and a key missing from the JSON leaves its field null.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AntiOauthContent implements Serializable {
    @SerializedName(value = "user_back")
    private String userBack;
    @SerializedName(value = "game_role_logout")
    private String gameRoleLogout;
    @SerializedName(value = "app_logout")
    private String appLogout;
    @SerializedName(value = "user_logout")
    private String userLogout;
    @SerializedName(value = "name_fcm")
    private String nameFcm;

    public String getUserBack() {
        return userBack;
    }

    public String getGameRoleLogout() {
        return gameRoleLogout;
    }

    public String getAppLogout() {
        return appLogout;
    }

    public String getUserLogout() {
        return userLogout;
    }

    public String getNameFcm() {
        return nameFcm;
    }
}
