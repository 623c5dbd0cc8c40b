/*
 * Contract for analytics reporting. Its methods mirror activity lifecycle calls, account events
 * such as register, login and logout, order and payment results, role info updates, and free-form
 * events carried as JSON. Varargs parameters let an implementation accept extra data without
 * changing the interface. LogReportAdapter gives every method an empty default.
 */
package com.eltator.logreport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.FastRegResult;

import org.json.JSONObject;

/**
 * 数据上报接口
 */
public interface IReport {

    void initLogReport(Application application);

    void onCreateReport(Activity activity, Bundle savedInstanceState);

    void onResumeReport();

    void onPauseReport();

    void onRegisterReport(FastRegResult fastRegResult, Object... args);

    void onLoginReport(String userName, String userID);

    void onOrderReport(TWPayParams payParams, Object... args);

    void onPayReport(TWPayParams payParams, String payWayName, boolean isSuccess);

    void onNewIntentReport(Intent intent);

    void onStopReport();

    void onDestroyReport();

    void onRestartReport();

    void onConfigurationChangedReport(Configuration newConfig);

    void onSaveInstanceStateReport(Bundle outState);

    void onActivityResultReport(int requestCode, int resultCode, Intent data);

    void onExitResult(Object... args);

    /**
     * All role data, including level and money balance, is passed as strings.
     */
    void onUserInfoReport(String dataType, String serverID, String serverName, String userUniqueSymbol,
                          String roleID, String roleName, String roleLevel, String moneyBalance, Object... args);

    void onLogoutResult();

    void onReport(String eventId, JSONObject event);

    void onIntervalReport(String eventId, JSONObject event);

    void onExtension(JSONObject param);
}
