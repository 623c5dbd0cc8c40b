/*
 * Base class that implements IReport by passing each callback to one Reports composite. A concrete
 * data-platform class registers its per-platform reporters through addReport. Each IReport call on
 * this object then fans out to those reporters in the order they were added. Every method forwards
 * its arguments unchanged, so any filtering or translation happens inside the individual
 * reporters.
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

import org.json.JSONObject;

/**
 * desc: 所有第三方数据平台继承此类报数
 */
public abstract class AbstractReportSDK implements IReport {

    /**
     * The single composite that receives every forwarded call. Because Reports keeps reporters in
     * a list, call order follows registration order.
     */
    private Reports reports = new Reports();

    /**
     * Duplicates are not filtered: a reporter added twice receives every event twice.
     */
    public void addReport(IReport report) {
        if (reports != null) {
            this.reports.addReport(report);
        }
    }

    /**
     * Only reporters added before this call receive initLogReport. Reports does not replay past
     * calls, so a reporter added later misses initialisation.
     */
    @Override
    public void initLogReport(Application application) {
        if (reports != null) {
            reports.initLogReport(application);
        }
    }

    /**
     * msg is handed on as the same array object, so every reporter sees one shared varargs array.
     */
    @Override
    public void onUserInfoReport(String dataType, String serverID, String serverName, String userUniqueSymbol,
                                 String roleID, String roleName, String roleLevel, String moneyBalance,
                                 Object... msg) {

        if (reports != null) {
            reports.onUserInfoReport(dataType, serverID, serverName, userUniqueSymbol, roleID, roleName, roleLevel, moneyBalance, msg);
        }
    }

    @Override
    public void onExitResult(Object... msg) {
        if (reports != null) {
            reports.onExitResult(msg);
        }
    }

    @Override
    public void onLoginReport(String userName, String userID) {
        if (reports != null) {
            reports.onLoginReport(userName, userID);
        }
    }

    @Override
    public void onOrderReport(TWPayParams params, Object... msg) {
        if (reports != null) {
            reports.onOrderReport(params, msg);
        }
    }

    /**
     * isSuccess is passed through untouched. Failed payments reach the reporters too, and each one
     * decides whether to act on them.
     */
    @Override
    public void onPayReport(TWPayParams params, String payWayName, boolean isSuccess) {
        if (reports != null) {
            reports.onPayReport(params, payWayName, isSuccess);
        }
    }

    @Override
    public void onRegisterReport(FastRegResult result, Object... msg) {
        if (reports != null) {
            reports.onRegisterReport(result, msg);
        }
    }

    @Override
    public void onCreateReport(Activity activity, Bundle savedInstanceState) {
        if (reports != null) {
            reports.onCreateReport(activity, savedInstanceState);
        }
    }

    @Override
    public void onResumeReport() {
        if (reports != null) {
            reports.onResumeReport();
        }

    }

    @Override
    public void onPauseReport() {
        if (reports != null) {
            reports.onPauseReport();
        }
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        if (reports != null) {
            reports.onNewIntentReport(intent);
        }
    }

    @Override
    public void onStopReport() {
        if (reports != null) {
            reports.onStopReport();
        }
    }

    @Override
    public void onDestroyReport() {
        if (reports != null) {
            reports.onDestroyReport();
        }
    }

    @Override
    public void onRestartReport() {
        if (reports != null) {
            reports.onRestartReport();
        }
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reports != null) {
            reports.onConfigurationChangedReport(newConfig);
        }
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        if (reports != null) {
            reports.onSaveInstanceStateReport(outState);
        }
    }

    /**
     * The request and result codes go out as received. Matching them to a specific request is left
     * to each reporter.
     */
    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        if (reports != null) {
            reports.onActivityResultReport(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLogoutResult() {
        if (reports != null) {
            reports.onLogoutResult();
        }
    }

    /**
     * The same JSONObject instance goes to every reporter, so a change made by one reporter is
     * visible to those called after it.
     */
    @Override
    public void onReport(String reportName, JSONObject extras) {
        if (reports != null) {
            reports.onReport(reportName, extras);
        }
    }

    /**
     * Unlike onReport, this uses the interval channel of each reporter. The extras object is
     * shared in the same way.
     */
    @Override
    public void onIntervalReport(String reportName, JSONObject extras) {
        if (reports != null) {
            reports.onIntervalReport(reportName, extras);
        }
    }

    @Override
    public void onExtension(JSONObject extras) {
        if (reports != null) {
            reports.onExtension(extras);
        }
    }
}
