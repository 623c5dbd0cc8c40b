/*
 * Process-wide singleton that holds the SDK's initialization state. check() runs once: it
 * validates its arguments, stores the Application and the driver, sets the initialized flag,
 * starts the RoadWorker thread, and then reports success through the optional callback.
 * DeviceParam and RoadWorker.deliverMessage read isIsInitialized before they use the stored
 * Application or the worker. All fields are volatile, so values written inside check() are visible
 * to readers on other threads.
 */
package com.eltator.reportbus;

import android.app.Application;
import android.content.Context;

import com.eltator.reportbus.async.RoadWorker;
import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.MilitaryBox;

public final class Inspector {

    private volatile static Inspector inspector;

    private volatile BusDriver driver;

    private volatile Application application;

    private volatile boolean isInitialized = false;

    private volatile RoadWorker roadWorker;


    /**
     * Refuses a second instance once the singleton exists, for example one created by reflection.
     */
    private Inspector() {
        if (inspector != null)
            throw new RuntimeException("no more Inspector's constructor!");
    }


    /**
     * Double-checked locking; the volatile field ensures other threads see the instance only after
     * it is fully constructed.
     */
    public static Inspector getInspector() {
        if (inspector == null) {
            synchronized (Inspector.class) {
                if (inspector == null) {
                    inspector = new Inspector();
                }
            }
        }
        return inspector;
    }

    /**
     * Synchronized, so two concurrent init calls cannot both pass the isInitialized test; the
     * later one fails with "init twice!". A null context or driver fails without changing any
     * state.
     */
    public synchronized void check(final Context context, final BusDriver driver, ReportBus.InitCallback callback) {
        if (isInitialized) {
            Logger.e("init twice!");
            notifyFail(callback, "init twice!");
            return;
        }
        if (context == null || driver == null) {
            Logger.e(new RuntimeException("Params are null!"));
            notifyFail(callback, "Params are null!");
            return;
        }
        // Missing permissions are only logged; initialization still continues.
        if (!MilitaryBox.isPermissionGroupRequested(context, MilitaryBox.INTERNET)) {
            Logger.e("internet permission group is required!");
        } else if (!MilitaryBox.isPermissionGroupRequested(context)) {
            Logger.e("PermissionGroup is required!");
        }
        // The application context is kept instead of the caller's context, so the stored reference
        // belongs to the process and not to an Activity.
        application = (Application) context.getApplicationContext();
        this.driver = driver;
        // The flag is set before the worker starts, so deliverMessage calls made during startup
        // are accepted instead of dropped.
        isInitialized = true;
        Logger.i("init successfully!");
        //RoadWorker
        roadWorker = new RoadWorker(driver);
        roadWorker.start();
        notifyInit(callback);
    }

    private void notifyInit(ReportBus.InitCallback callback) {
        if (callback != null)
            callback.onSuccess();
    }

    private void notifyFail(ReportBus.InitCallback callback, String reason) {
        if (callback != null)
            callback.onFailure(reason);
    }

    public boolean isIsInitialized() {
        return isInitialized;
    }

    public BusDriver getDriver() {
        return driver;
    }

    public RoadWorker getRoadWorker() {
        return roadWorker;
    }

    public Application getApplication() {
        return application;
    }
}
