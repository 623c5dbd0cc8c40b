/*
 * Entry point for reporting events to the bus. Each event method first reads the caller's game
 * parameters; if they are missing, it logs an error and drops the event. Otherwise it copies them
 * into a new map, adds the event ID, trace tag, time in seconds and optional extras. The map then
 * goes to the Inspector's RoadWorker under a message type that selects immediate, interval or
 * online handling. The two configuration setters change the live BusDriver, but only after
 * Inspector reports that it is initialised.
 */
package com.eltator.reportbus;

import android.content.Context;

import com.eltator.reportbus.async.RoadWorker;
import com.eltator.reportbus.async.observer.IMdidObserver;
import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.MdidObserver;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 此类用于预上报的调度器
 */
public class Conductor {

    /**
     * 此方法用于调用事件的埋点
     * @param params 必传参数
     * @param clickID 当前节点ID或事件点ID
     * @param additionalParameters JSONObject格式
     */
    public static void onBus(IGameParam params, String clickID, JSONObject additionalParameters) {

        // A null params object and a null map from getGameParams are handled the same way: log and
        // return, with nothing delivered.
        HashMap<String, String> gameParams = params == null ? null : params.getGameParams();
        if (gameParams == null) {
            Logger.e("GameParams are null");
            return;
        }

        // This shallow clone lets the event-specific keys below go into a new map. The map
        // returned by getGameParams is not modified, so it can be reused for the next event.
        HashMap<String, String> mParma = (HashMap<String, String>) gameParams.clone();
        mParma.put(ActionParam.Key.CATEGORY, clickID);
        mParma.put(ActionParam.Key.TRACE, ActionParam.Value.USUALLY_TRACE);
        mParma.put(ActionParam.Key.ACTION_TIME, String.valueOf(ActionParam.Value.getCurrentTime()));
        if (additionalParameters != null) {
            mParma.put(ActionParam.Key.EXT, additionalParameters.toString());
        }
        // MSG_RIGHT_NOW is used only by this method. The map is handed over and not touched again
        // here.
        Inspector.getInspector().getRoadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_RIGHT_NOW, mParma);
    }

    /**
     * 此方法用于调用时间段的埋点
     * @param params 必传参数
     * @param clickID 当前节点ID或事件点ID
     * @param additionalParameters JSONObject格式
     */
    public static void onIntervalBus(IGameParam params, String clickID, JSONObject additionalParameters) {

        HashMap<String, String> gameParams = params == null ? null : params.getGameParams();
        if (gameParams == null) {
            Logger.e("GameParams are null");
            return;
        }

        HashMap<String, String> mParma = (HashMap<String, String>) gameParams.clone();
        mParma.put(ActionParam.Key.CATEGORY, clickID);
        mParma.put(ActionParam.Key.TRACE, ActionParam.Value.USUALLY_TRACE);
        mParma.put(ActionParam.Key.ACTION_TIME, String.valueOf(ActionParam.Value.getCurrentTime()));
        if (additionalParameters != null) {
            mParma.put(ActionParam.Key.EXT, additionalParameters.toString());
        }
        // Builds the same fields as onBus, but delivers them as MSG_INTERVAL instead of
        // MSG_RIGHT_NOW.
        Inspector.getInspector().getRoadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_INTERVAL, mParma);
    }

    /**
     * 此方法用于调用支付事件的埋点
     * @param params 必传参数
     * @param clickID 当前节点ID或事件点ID
     * @param additionalParameters JSONObject格式
     */
    public static void onPurchase(IGameParam params, String clickID, JSONObject additionalParameters) {

        HashMap<String, String> gameParams = params == null ? null : params.getGameParams();
        if (gameParams == null) {
            Logger.e("GameParams are null");
            return;
        }

        HashMap<String, String> mParma = (HashMap<String, String>) gameParams.clone();
        mParma.put(ActionParam.Key.CATEGORY, clickID);
        mParma.put(ActionParam.Key.TRACE, ActionParam.Value.PAY_TRACE);
        mParma.put(ActionParam.Key.ACTION_TIME, String.valueOf(ActionParam.Value.getCurrentTime()));
        if (additionalParameters != null) {
            mParma.put(ActionParam.Key.EXT, additionalParameters.toString());
        }
        // The map matches onIntervalBus except that the trace is PAY_TRACE, and it goes to the
        // same MSG_INTERVAL message type.
        Inspector.getInspector().getRoadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_INTERVAL, mParma);
    }

    /**
     * 开始在线状态的上报
     * @param params 必传参数
     */
    public static void onLine(IGameParam params) {

        HashMap<String, String> gameParams = params == null ? null : params.getGameParams();
        if (gameParams == null) {
            Logger.e("GameParams are null");
            return;
        }

        HashMap<String, String> mParma = (HashMap<String, String>) gameParams.clone();
        // Only the game parameters are sent, with no event ID, trace or timestamp. offLine sends
        // the matching MSG_OFFLINE.
        Inspector.getInspector().getRoadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_ONLINE, mParma);
    }


    /**
     * 此方法用于停止onLine方法的定时任务
     */
    public static void offLine() {
        // A null payload is passed, since the offline message carries only its type.
        Inspector.getInspector().getRoadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_OFFLINE, null);
    }

    /**
     * 获取设备ID的接口
     */
    public static void setMdidObserver(Context context, IMdidObserver iMdidObserver) {
        // A new MdidObserver is made on each call, and getDeviceIds starts the lookup. Results
        // reach the caller through iMdidObserver.
        MdidObserver mdidObserver = new MdidObserver(context, iMdidObserver);
        mdidObserver.getDeviceIds();
    }

    ///////////----------预上报执行中的相关配置-------------///////////////////

    /**
     * 设置会话时的间隔时长
     *
     * @param sessionTime 毫秒，不大于60秒时不生效
     */
    public static void setSessionTime(long sessionTime) {
        // Before initialisation, the call is logged and ignored rather than queued. It therefore
        // has to be repeated once Inspector is ready.
        if (!Inspector.getInspector().isIsInitialized()) {
            Logger.i("it's not Initialized!");
            return;
        }
        Inspector.getInspector().getDriver().setSessionTime(sessionTime);
    }

    /**
     * 是否关闭时间段计时的上报
     */
    public static void skipSession(boolean skipSession) {
        // Has the same initialisation precondition as setSessionTime. The flag is stored on the
        // live driver, not on a Builder.
        if (!Inspector.getInspector().isIsInitialized()) {
            Logger.i("it's not Initialized!");
            return;
        }
        Inspector.getInspector().getDriver().setSkipSession(skipSession);
    }
}
