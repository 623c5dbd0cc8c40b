/*
 * Fans every IReport callback out to up to two report implementations that are loaded by class
 * name at construction. Either implementation may be absent from the build, in which case its
 * field stays null and each call skips it. reportSDK receives every callback. reporter receives
 * only init, onCreate, login, logout, onReport and onIntervalReport. getDefault gives a lazily
 * created shared instance, but the public constructor also allows separate instances, each loading
 * its own pair.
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

public class LogReportUtils implements IReport {

    /**
     * Created on the first getDefault call and reused afterwards.
     */
    private static LogReportUtils defaultInstance;
    /**
     * Receives every forwarded callback; null when its class cannot be loaded or instantiated.
     */
    private IReport reportSDK;
    /**
     * Receives only the subset of callbacks that forward to it explicitly; also null when its
     * class fails to load.
     */
    private IReport reporter;

    /**
     * The second null test inside the lock stops a thread that waited on the lock from building a
     * second instance after the first thread has already created one.
     */
    public static LogReportUtils getDefault() {
        if (null == defaultInstance) {
            synchronized (LogReportUtils.class) {
                if (null == defaultInstance) {
                    defaultInstance = new LogReportUtils();

                }
            }
        }
        return defaultInstance;
    }

    public LogReportUtils() {
        try {
            // Needs an accessible no-argument constructor. A missing class or a failed
            // instantiation is printed, and the field stays null. A class that loads but does not
            // implement IReport throws ClassCastException, which is not caught here.
            reportSDK = (IReport) Class.forName("com.eltator.logreport.sdk.LogReportSDK").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Loaded independently, so failing to load the first class does not prevent this one from
        // loading.
        try {
            reporter = (IReport) Class.forName("com.eltator.logreport.sdk.BusReporter").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initLogReport(Application application) {
        // Both null checks let the app run with neither report implementation present.
        if (reportSDK != null) {
            reportSDK.initLogReport(application);
        }
        if (reporter != null) {
            reporter.initLogReport(application);
        }
    }

    @Override
    public void onCreateReport(Activity context, Bundle savedInstanceState) {
        if (reportSDK != null) {
            reportSDK.onCreateReport(context, savedInstanceState);
        }
        if (reporter != null) {
            reporter.onCreateReport(context, savedInstanceState);
        }
    }

    @Override
    public void onResumeReport() {
        // Activity lifecycle callbacks from here on go only to reportSDK.
        if (reportSDK != null) {
            reportSDK.onResumeReport();
        }
    }

    @Override
    public void onPauseReport() {
        if (reportSDK != null) {
            reportSDK.onPauseReport();
        }
    }

    @Override
    public void onRegisterReport(FastRegResult fastRegResult, Object... args) {
        if (reportSDK != null) {
            reportSDK.onRegisterReport(fastRegResult, args);
        }
    }

    @Override
    public void onLoginReport(String userName, String userID) {
        if (reportSDK != null) {
            reportSDK.onLoginReport(userName, userID);
        }
        // Login is forwarded to both implementations, in the same order as init: reportSDK first,
        // then reporter.
        if (reporter != null) {
            reporter.onLoginReport(userName, userID);
        }
    }

    @Override
    public void onOrderReport(TWPayParams twPayParams, Object... args) {
        if (reportSDK != null) {
            reportSDK.onOrderReport(twPayParams, args);
        }
    }

    @Override
    public void onPayReport(TWPayParams payParams, String payWayName, boolean success) {
        if (reportSDK != null) {
            reportSDK.onPayReport(payParams, payWayName, success);
        }
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        if (reportSDK != null) {
            reportSDK.onNewIntentReport(intent);
        }
    }

    @Override
    public void onStopReport() {
        if (reportSDK != null) {
            reportSDK.onStopReport();
        }
    }

    @Override
    public void onDestroyReport() {
        if (reportSDK != null) {
            reportSDK.onDestroyReport();
        }
    }

    @Override
    public void onRestartReport() {
        if (reportSDK != null) {
            reportSDK.onRestartReport();
        }
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reportSDK != null) {
            reportSDK.onConfigurationChangedReport(newConfig);
        }
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        if (reportSDK != null) {
            reportSDK.onSaveInstanceStateReport(outState);
        }
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        if (reportSDK != null) {
            reportSDK.onActivityResultReport(requestCode, resultCode, data);
        }
    }

    @Override
    public void onExitResult(Object... args) {
        if (reportSDK != null) {
            reportSDK.onExitResult(args);
        }
    }

    @Override
    public void onLogoutResult() {
        if (reportSDK != null) {
            reportSDK.onLogoutResult();
        }
        // Logout reaches reporter as well as reportSDK, matching login.
        if (reporter != null) {
            reporter.onLogoutResult();
        }
    }

    @Override
    public void onReport(String eventId, JSONObject event) {
        if (reportSDK != null) {
            reportSDK.onReport(eventId, event);
        }
        if (reporter != null) {
            reporter.onReport(eventId, event);
        }
    }

    @Override
    public void onIntervalReport(String eventId, JSONObject event) {
        if (reportSDK != null) {
            reportSDK.onIntervalReport(eventId, event);
        }
        if (reporter != null) {
            reporter.onIntervalReport(eventId, event);
        }
    }

    /**
     * These overloads send a null event, so implementations of the two-argument forms must accept
     * null.
     */
    public void onReport(String eventId) {
        onReport(eventId, null);
    }

    public void onIntervalReport(String eventId) {
        onIntervalReport(eventId, null);
    }


    @Override
    public void onUserInfoReport(String dataType, String serverID, String serverName, String userUniqueSymbol, String roleID, String roleName, String roleLevel, String moneyBalance, Object... args) {
        if (reportSDK != null) {
            reportSDK.onUserInfoReport(dataType, serverID, serverName, userUniqueSymbol, roleID, roleName, roleLevel, moneyBalance, args);
        }
    }

    @Override
    public void onExtension(JSONObject param) {
        if (reportSDK != null) {
            reportSDK.onExtension(param);
        }
    }

    /**
     * A call written with no arguments resolves to this fixed-arity overload rather than the
     * varargs onExitResult. It still forwards only to reportSDK.
     */
    public void onExitResult() {
        if (reportSDK != null) {
            reportSDK.onExitResult();
        }
    }

}
