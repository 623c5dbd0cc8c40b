/*
 * Composite IReport that holds an ordered list of reporters and forwards each callback to all of
 * them. Every method is a plain for-each over the list, so calls reach reporters in insertion
 * order. With an empty list, every call does nothing. No exception is caught: if one reporter
 * throws, the reporters after it in the list are not called for that event.
 */
package com.eltator.report.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.logreport.IReport;

import java.util.ArrayList;

import org.json.JSONObject;

public class Reports implements IReport {

    /**
     * Plain ArrayList with no synchronisation. Adding and dispatching are expected to happen on
     * one thread.
     */
    private ArrayList<IReport> reports = new ArrayList<>();

    /**
     * Don't call this from inside a callback of this same object. Changing the list during a
     * for-each makes the iterator throw ConcurrentModificationException. A null argument is
     * stored, and the next dispatch then throws NullPointerException when it reaches that entry.
     */
    public void addReport(IReport report) {
        reports.add(report);
    }

    @Override
    public void initLogReport(Application application) {
        for (IReport iReport : reports) {
            iReport.initLogReport(application);
        }
    }

    @Override
    public void onCreateReport(Activity activity, Bundle savedInstanceState) {
        for (IReport iReport : reports) {
            iReport.onCreateReport(activity, savedInstanceState);
        }
    }

    @Override
    public void onResumeReport() {
        for (IReport iReport : reports) {
            iReport.onResumeReport();
        }
    }

    @Override
    public void onPauseReport() {
        for (IReport iReport : reports) {
            iReport.onPauseReport();
        }
    }

    /**
     * userInfo and the msg array are passed as the same objects to each reporter in turn.
     */
    @Override
    public void onRegisterReport(FastRegResult userInfo, Object... msg) {
        for (IReport iReport : reports) {
            iReport.onRegisterReport(userInfo, msg);
        }

    }

    @Override
    public void onLoginReport(String userName, String userID) {
        for (IReport iReport : reports) {
            iReport.onLoginReport(userName, userID);
        }
    }

    @Override
    public void onOrderReport(TWPayParams params, Object... msg) {
        for (IReport iReport : reports) {
            iReport.onOrderReport(params, msg);
        }
    }

    @Override
    public void onPayReport(TWPayParams params, String payWayName, boolean isSuccess) {
        for (IReport iReport : reports) {
            iReport.onPayReport(params, payWayName, isSuccess);
        }
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        for (IReport iReport : reports) {
            iReport.onNewIntentReport(intent);
        }

    }

    @Override
    public void onStopReport() {
        for (IReport iReport : reports) {
            iReport.onStopReport();
        }
    }

    @Override
    public void onDestroyReport() {
        for (IReport iReport : reports) {
            iReport.onDestroyReport();
        }
    }

    @Override
    public void onRestartReport() {
        for (IReport iReport : reports) {
            iReport.onRestartReport();
        }
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        for (IReport iReport : reports) {
            iReport.onConfigurationChangedReport(newConfig);
        }
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        for (IReport iReport : reports) {
            iReport.onSaveInstanceStateReport(outState);

        }
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        for (IReport iReport : reports) {
            iReport.onActivityResultReport(requestCode, resultCode, data);
        }

    }

    @Override
    public void onExitResult(Object... msg) {
        for (IReport iReport : reports) {
            iReport.onExitResult(msg);
        }

    }

    /**
     * All eight role and server strings plus msg are forwarded without any checks. Null values
     * reach every reporter as they are.
     */
    @Override
    public void onUserInfoReport(String dataType, String serverID, String serverName, String userUniqueSymbol,
                                 String roleID, String roleName, String roleLevel, String moneyBalance, Object... msg) {
        for (IReport iReport : reports) {
            iReport.onUserInfoReport(dataType, serverID, serverName, userUniqueSymbol,
                    roleID, roleName, roleLevel, moneyBalance, msg);
        }

    }

    @Override
    public void onLogoutResult() {
        for (IReport iReport : reports) {
            iReport.onLogoutResult();
        }

    }

    /**
     * reportName and extras are shared across reporters. A reporter that changes extras affects
     * the reporters that follow it.
     */
    @Override
    public void onReport(String reportName, JSONObject extras) {
        for (IReport iReport : reports) {
            iReport.onReport(reportName, extras);
        }
    }

    @Override
    public void onIntervalReport(String reportName, JSONObject extras) {
        for (IReport iReport : reports) {
            iReport.onIntervalReport(reportName, extras);
        }
    }

    @Override
    public void onExtension(JSONObject extras) {
        for (IReport iReport : reports) {
            iReport.onExtension(extras);
        }
    }

}
