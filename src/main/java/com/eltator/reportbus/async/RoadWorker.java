/*
 * HandlerThread that handles report messages on its own looper and hands the network work to tasks
 * on NosExecutor. Immediate events go out one at a time. Interval events are queued in memory and
 * flushed together after the driver's cache time. A push of the game params is first scheduled ten
 * seconds after the looper is ready. The online heartbeat schedules itself again every session
 * time until an offline message removes it. Callers use deliverMessage, which drops messages
 * before initialization. One AtomicInteger is shared by every task, and quit is overridden so the
 * looper keeps running.
 */
package com.eltator.reportbus.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.eltator.reportbus.ActionParam;
import com.eltator.reportbus.BusDriver;
import com.eltator.reportbus.Inspector;
import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.async.task.OnLineTask;
import com.eltator.reportbus.async.task.PullTask;
import com.eltator.reportbus.async.task.PushTask;
import com.eltator.reportbus.async.task.SoleTask;
import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.MilitaryBox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程叫调度员，保持和活动的其它线程进行操作
 */
public final class RoadWorker extends HandlerThread implements Handler.Callback {

    //构造线程的Handler（投递消息时尚未创建则先创建，见deliverMessage）
    private volatile Handler worker;

    //缓存队列
    private final ConcurrentLinkedQueue<HashMap<String, String>> passengers;
    /**
     * Only used on the worker thread; true while a cache flush is scheduled.
     */
    private boolean onMemoryCache = false;

    //并发量
    private final AtomicInteger overloadNumbers;

    //心跳令牌
    private String heartToken;
    /**
     * Start time of the current session, set together with the heartbeat token.
     */
    private String onLineTime;

    //驱动器
    private BusDriver driver;

    /**
     * Blocks construction without a driver.
     */
    private RoadWorker() {
        super("RoadWorker");
        throw new RuntimeException("no more RoadWorker's constructor!");
    }

    public RoadWorker(BusDriver driver) {
        super("RoadWorker");
        this.driver = driver;
        passengers = new ConcurrentLinkedQueue<>();
        overloadNumbers = new AtomicInteger(0);
    }

    @Override
    protected synchronized void onLooperPrepared() {
        super.onLooperPrepared();
        if (worker == null) {
            worker = new Handler(getLooper(), this);
            worker.sendEmptyMessageDelayed(RenderHorn.MSG_PUSH, TimeUnit.SECONDS.toMillis(10));
        }
        Logger.d("RoadWorker onLooperPrepared!");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case RenderHorn.MSG_RIGHT_NOW: {
                Logger.d("MSG_RIGHT_NOW :" + ActionParam.Value.getCurrentTime());
                if (msg.obj == null)
                    return true;
                // Each immediate event goes to its own SoleTask.
                NosExecutor.getNOSExecutor().execute(new SoleTask(overloadNumbers, (HashMap<String, String>) msg.obj));
            }
            break;
            case RenderHorn.MSG_INTERVAL: {
                if (msg.obj == null)
                    return true;
                Logger.d("MSG_INTERVAL :" + ActionParam.Value.getCurrentTime());
                // With the memory cache skipped, each interval event is sent alone at once.
                if (driver.skipMemoryCache()) {
                    NosExecutor.getNOSExecutor().execute(new PullTask(overloadNumbers, (HashMap<String, String>) msg.obj));
                } else {
                    // Only the first event queued in a window schedules a flush. With a cache time
                    // of 5000 ms, events at 0 s, 1 s and 3 s all leave at 5 s in one PullTask.
                    passengers.offer((HashMap<String, String>) msg.obj);
                    if (!onMemoryCache)
                        worker.sendEmptyMessageDelayed(RenderHorn.MSG_INTERVAL_CACHE, driver.getMemoryCacheTime());
                    onMemoryCache = true;
                }
            }
            break;
            case RenderHorn.MSG_INTERVAL_CACHE: {
                Logger.d("MSG_INTERVAL_CACHE :" + ActionParam.Value.getCurrentTime());
                // The queue itself is passed to the task, not a snapshot.
                NosExecutor.getNOSExecutor().execute(new PullTask(overloadNumbers, passengers));
                onMemoryCache = false;
            }
            break;
            case RenderHorn.MSG_PUSH: {
                Logger.d("MSG_PUSH :" + ActionParam.Value.getCurrentTime());
                // Without game params the push is skipped, and nothing schedules it again.
                if (ReportBus.getGameParam() == null || ReportBus.getGameParam().getGameParams() == null)
                    return true;
                NosExecutor.getNOSExecutor().execute(new PushTask(overloadNumbers, ReportBus.getGameParam().getGameParams()));
            }
            break;
            case RenderHorn.MSG_ONLINE: {
                if (ReportBus.getGameParam() == null) {
                    Logger.e("MSG_ONLINE : GameParams are null");
                    return true;
                }
                HashMap<String, String> map = ReportBus.getGameParam().getGameParams();
                if (map == null) {
                    Logger.e("MSG_ONLINE : GameParams are null");
                    return true;
                }
                if (!driver.skipSession()) {
                    Logger.d("MSG_ONLINE :" + ActionParam.Value.getCurrentTime());
                    // The map is cloned when no map was delivered, so the heartbeat keys are not
                    // written into the shared game-param map.
                    if (msg.obj == null)
                        map = (HashMap<String, String>) map.clone();
                    else
                        map = (HashMap<String, String>) msg.obj;
                    // One token per session; it is kept across heartbeats until MSG_OFFLINE clears
                    // it.
                    if (heartToken == null)
                        heartToken = getHeartToken(map);
                    map.put("hToken", heartToken);
                    map.put("sTime", onLineTime);
                    // Sent in seconds, e.g. a 60000 ms session time gives "60".
                    map.put("hSec", String.valueOf(driver.getSessionTime() / 1000));
                    NosExecutor.getNOSExecutor().execute(new OnLineTask(map));
                }
                // The loop schedules itself again even when sessions are skipped, and the next
                // round has a null obj, so it clones the game params again.
                Message message = Message.obtain();
                message.what = RenderHorn.MSG_ONLINE;
                worker.sendMessageDelayed(message, driver.getSessionTime());
            }
            break;
            case RenderHorn.MSG_OFFLINE: {
                // Clearing the token makes the next online message start a new session with a new
                // token and start time.
                heartToken = null;
                ReportBus.setUserUniqueId(null, null);
                worker.removeMessages(RenderHorn.MSG_ONLINE);
                Logger.i("heart stop!");
            }
            break;
        }
        return true;
    }

    /**
     * send message
     */
    public void deliverMessage(@RenderHorn int msg, HashMap<String, String> map) {
        if (!Inspector.getInspector().isIsInitialized()) {
            Logger.i("it's not Initialized!");
            return;
        }
        // Creates the handler from the caller's thread if the looper thread has not done so yet.
        if (worker == null)
            onLooperPrepared();
        // A pending ONLINE or PUSH is removed first, so only one heartbeat loop and one push stay
        // queued.
        if ((msg == RenderHorn.MSG_ONLINE || msg == RenderHorn.MSG_PUSH) && worker != null)
            worker.removeMessages(msg);
        if (worker != null) {
            Message message = Message.obtain(worker);
            message.what = msg;
            message.obj = map;
            message.sendToTarget();
        }
    }

    /**
     * Same rules as the other deliverMessage, but the message runs after delayMillis.
     */
    public void deliverMessage(@RenderHorn int msg, long delayMillis, HashMap<String, String> map) {
        if (!Inspector.getInspector().isIsInitialized()) {
            Logger.i("it's not Initialized!");
            return;
        }
        if (worker == null)
            onLooperPrepared();
        if ((msg == RenderHorn.MSG_ONLINE || msg == RenderHorn.MSG_PUSH) && worker != null)
            worker.removeMessages(msg);
        if (worker != null) {
            Message message = Message.obtain();
            message.what = msg;
            message.obj = map;
            worker.sendMessageDelayed(message, delayMillis);
        }
    }

    public void removePushMessage() {
        if (worker != null)
            worker.removeMessages(RenderHorn.MSG_PUSH);
    }

    private String getHeartToken(@NonNull HashMap<String, String> params) {
        onLineTime = String.valueOf(ActionParam.Value.getCurrentTime());
        // The values are joined as strings before hashing; a missing key adds the text "null".
        return MilitaryBox.getMD5String(params.get("uuid") + params.get("oaid") + params.get("user_id") + onLineTime);
    }

    @Override
    public boolean quit() {
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    /**
     * Message codes used both as the "what" of worker messages and as the allowed values for
     * deliverMessage.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface RenderHorn {
        int MSG_RIGHT_NOW = 0X100;
        int MSG_INTERVAL = 0X101;
        int MSG_INTERVAL_CACHE = 0X102;
        int MSG_PUSH = 0X103;
        int MSG_ONLINE = 0X104;
        int MSG_OFFLINE = 0X105;
    }

}
