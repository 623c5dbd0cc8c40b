/*
 * Static entry point for the host app. init delegates to the Inspector singleton. Game parameters
 * are kept in one shared IGameParam whose map is changed by the setters below and read by
 * RoadWorker. Event calls pass the current game parameters to Conductor, and report observers are
 * kept in a single BusObserver.
 */
package com.eltator.reportbus;

import android.content.Context;
import android.support.annotation.AnyThread;

import com.eltator.reportbus.async.observer.IMdidObserver;
import com.eltator.reportbus.async.observer.IReportObserver;
import com.eltator.reportbus.util.BusObserver;

import org.json.JSONObject;

@AnyThread
public final class ReportBus {

    /**
     * Volatile, so the RoadWorker thread sees a game-param object set from another thread.
     */
    private volatile static IGameParam gameParam;
    private static DeviceParam deviceParam;

    /**
     * Created eagerly, so the add, remove and get methods never see null.
     */
    private static BusObserver busObserver = new BusObserver();

    /**
     * Initialization
     */
    public static void init(Context context, BusDriver driver) {
        Inspector.getInspector().check(context, driver, null);
    }

    public static void init(Context context, BusDriver driver, InitCallback callback) {
        Inspector.getInspector().check(context, driver, callback);
    }

    /**
     * game params
     */
    public static void setGameParam(IGameParam param) {
        // The first non-null param is adopted as it is. Later params only merge their map into the
        // existing one, and the later values win. For example, an existing {a:1} and a new
        // {a:2,b:3} give {a:2,b:3}. A null param, or a null map on either side, is ignored.
        if (gameParam == null && param != null) {
            gameParam = param;
        } else if (gameParam != null && gameParam.getGameParams() != null && param != null && param.getGameParams() != null) {
            gameParam.getGameParams().putAll(param.getGameParams());
        }
    }

    public static IGameParam getGameParam() {
        return gameParam;
    }

    /**
     * Automatic device collection interface
     *
     * @return DevicesParam
     */
    public static DeviceParam getDeviceParam() {
        // Created lazily and without locking; every DeviceParam method is static, so the instance
        // only gives access to them.
        if (deviceParam == null) {
            deviceParam = new DeviceParam();
        }
        return deviceParam;
    }

    /**
     * The function of binding account and user_id
     */

    public static void setUserUniqueId(String userId, String userName) {
        // Silently ignored until setGameParam has supplied a map. RoadWorker's offline handling
        // calls this with nulls to clear the user.
        if (gameParam != null && gameParam.getGameParams() != null) {
            // The heartbeat token in RoadWorker is built from "user_id" and "oaid", together with
            // "uuid", in this same map.
            gameParam.getGameParams().put("user_id", userId);
            gameParam.getGameParams().put("user_name", userName);
        }
    }

    public static void setOaid(String oaid) {
        if (gameParam != null && gameParam.getGameParams() != null)
            gameParam.getGameParams().put("oaid", oaid);
    }

    /**
     * Writes straight into the shared map, so the same key names as above, such as "user_id" or
     * "oaid", replace those values.
     */
    public static void setExtraParam(String key, String value) {
        if (gameParam != null && gameParam.getGameParams() != null)
            gameParam.getGameParams().put(key, value);
    }

    public static void removeExtraParam(String key) {
        if (gameParam != null && gameParam.getGameParams() != null)
            gameParam.getGameParams().remove(key);
    }

    public static void setMdidObserver(Context application, IMdidObserver idObserver) {
        Conductor.setMdidObserver(application, idObserver);
    }

    public static void setSessionTime(long time) {
        Conductor.setSessionTime(time);
    }

    public static void skipSession(boolean skip) {
        Conductor.skipSession(skip);
    }

    /**
     * behaviour report
     *
     * @param event event name
     * @param obj   report parameter
     */

    public static void onBus(String event, JSONObject obj) {
        Conductor.onBus(gameParam, event, obj);
    }

    /**
     * Sends the event with a null parameter object.
     */
    public static void onBus(String event) {
        onBus(event, null);
    }

    public static void onIntervalBus(String event, JSONObject obj) {
        Conductor.onIntervalBus(gameParam, event, obj);
    }

    public static void onIntervalBus(String event) {
        onIntervalBus(event, null);
    }

    public static void onPurchase(String event, JSONObject obj) {
        Conductor.onPurchase(gameParam, event, obj);
    }

    public static void onLine() {
        Conductor.onLine(gameParam);
    }

    /**
     * Unlike onLine, no game parameters are passed, because ending the session needs none.
     */
    public static void offLine() {
        Conductor.offLine();
    }

    public static void addBusObserver(IReportObserver observer) {
        busObserver.add(observer);
    }

    public static void removeBusObserver(IReportObserver observer) {
        busObserver.remove(observer);
    }

    public static void removeBusObservers() {
        busObserver.remove();
    }

    public static BusObserver getBusObserver() {
        return busObserver;
    }

    /**
     * Each check call with a non-null callback invokes exactly one of these methods, and does so
     * on the thread that called init.
     */
    public interface InitCallback {
        void onFailure(String message);

        void onSuccess();
    }

}
