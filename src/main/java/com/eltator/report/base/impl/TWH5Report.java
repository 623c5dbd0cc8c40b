/*
 * Reporter that reacts to only two events, registration and payment. For each one it sends an HTTP
 * POST to BaseService.TOUTIAO_UP_DATE carrying an event type, its ad id and an ext field. Every
 * other IReport callback has an empty body. The class is meant to be added to a Reports list,
 * which then drives it alongside the other reporters.
 */
package com.eltator.report.base.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.logreport.IReport;

import org.json.JSONObject;

public class TWH5Report implements IReport {

    /**
     * The class has one constructor and it always assigns this field, so the initial value here is
     * overwritten in every instance.
     */
    private String adID = "3";

    public TWH5Report(String adID) {
        this.adID = adID;
    }

    @Override
    public void initLogReport(Application application) {

    }

    @Override
    public void onCreateReport(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onResumeReport() {

    }

    @Override
    public void onPauseReport() {

    }

    @Override
    public void onRegisterReport(FastRegResult userInfo, Object... msg) {

        // A registration carries no extra data, so ext is sent as an empty string. userInfo and
        // msg are not used.
        postEltaTor("game_reg", "");
    }

    @Override
    public void onLoginReport(String userName, String userID) {

    }

    @Override
    public void onOrderReport(TWPayParams params, Object... msg) {

    }

    @Override
    public void onPayReport(TWPayParams params, String payWayName, boolean isSuccess) {

        // A post goes out on every call, whether or not isSuccess is true and whatever the payment
        // method. The order ID is sent in ext.
        postEltaTor("pay", params.getOrderID());
    }

    @Override
    public void onNewIntentReport(Intent intent) {

    }

    @Override
    public void onStopReport() {

    }

    @Override
    public void onDestroyReport() {

    }

    @Override
    public void onRestartReport() {

    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {

    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onExitResult(Object... msg) {

    }

    @Override
    public void onUserInfoReport(String dataType, String serverID, String serverName, String userUniqueSymbol, String roleID, String roleName, String roleLevel, String moneyBalance, Object... msg) {

    }

    @Override
    public void onLogoutResult() {

    }

    @Override
    public void onReport(String reportName, JSONObject extras) {

    }

    @Override
    public void onIntervalReport(String reportName, JSONObject extras) {

    }

    @Override
    public void onExtension(JSONObject extras) {

    }

    /**
     * Builds a POST whose operation comes from addDo(type) and whose parameters are ad_id and ext,
     * then executes it. No callback is attached here and the result is not examined.
     */
    private void postEltaTor(String type, String ext) {
        TwHttpUtils.getInstance()
                .post()
                .url(BaseService.TOUTIAO_UP_DATE)
                .addDo(type)
                .addParams("ad_id", adID)
                .addParams("ext", ext)
                .build()
                .execute();

    }

}
