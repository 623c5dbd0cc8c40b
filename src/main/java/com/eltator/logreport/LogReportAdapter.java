/*
 * Base class for reporting back ends. It implements every IReport method as a no-op and adds extra
 * overloads, also empty, for login results, registration events, registration errors, and orders
 * together with their server reply. Two interface methods forward to other methods instead of
 * doing nothing, so a subclass can override just the richer overload: the Application init goes to
 * the Context and Bundle version, and the varargs register call goes to the single-argument one.
 */
package com.eltator.logreport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.SyToutiaoGetOrderBean;

import org.json.JSONObject;

/**
 * 上报适配器：所有方法默认空实现，子类按需重写
 */
public abstract class LogReportAdapter implements IReport {

    /**
     * The kinds of register-style events passed to the onRegisterReport overloads that take a
     * RegisterEvent.
     */
    public enum RegisterEvent {
        REGISTER, ROLE_LEVEL_UP, ROLE_CREATE
    }

    public void initLogReport(Context context, Bundle bundle) {
    }

    public void onLoginReport(LoginReturn loginReturn) {
    }

    public void onRegisterErrorReport(int type, String msg) {
    }

    public void onRegisterReport(FastRegResult fastRegResult) {
    }

    public void onRegisterReport(FastRegResult fastRegResult, RegisterEvent type) {
    }

    public void onRegisterReport(FastRegResult fastRegResult, RegisterEvent type, String roleLevel) {
    }

    public void onOrderReport(TWPayParams payParams, SyToutiaoGetOrderBean getOrderBean, boolean isSuccess) {
    }

    public boolean getVirtualOrders() {
        return false;
    }

    @Override
    public void initLogReport(Application application) {
        // The bundle is always null here, so an override of the two-argument version must handle a
        // missing bundle.
        initLogReport(application, null);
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
    public void onRegisterReport(FastRegResult fastRegResult, Object... args) {
        // Any extra args are dropped. Java prefers fixed-parameter overloads to varargs, so
        // onRegisterReport(result) and onRegisterReport(result, RegisterEvent.REGISTER) call those
        // overloads directly, while a call such as onRegisterReport(result, "x") lands here.
        onRegisterReport(fastRegResult);
    }

    @Override
    public void onLoginReport(String userName, String userID) {
    }

    @Override
    public void onOrderReport(TWPayParams payParams, Object... args) {
    }

    @Override
    public void onPayReport(TWPayParams payParams, String payWayName, boolean isSuccess) {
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
    public void onExitResult(Object... args) {
    }

    @Override
    public void onUserInfoReport(String dataType, String serverID, String serverName, String userUniqueSymbol,
                                 String roleID, String roleName, String roleLevel, String moneyBalance, Object... args) {
    }

    @Override
    public void onLogoutResult() {
    }

    @Override
    public void onReport(String eventId, JSONObject event) {
    }

    @Override
    public void onIntervalReport(String eventId, JSONObject event) {
    }

    @Override
    public void onExtension(JSONObject param) {
    }
}
