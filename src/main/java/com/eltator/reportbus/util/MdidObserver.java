/*
 * Runs on its own HandlerThread, asks the MSA mdid SDK for OAID, VAID and AAID, and hands them
 * once to an IMdidObserver. Calling start() runs onLooperPrepared, which creates the handler and
 * posts a search; the search arms a 100 ms tick and starts the SDK, which answers through
 * OnSupport. The ticks add up in TIME_COUNT, and once it passes TIME_LIMIT OnSupport(true, null)
 * is called, giving the observer empty strings. OnSupport first tears down the handler and quits
 * the thread, so a result or a timeout ends the tick chain.
 */
package com.eltator.reportbus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.eltator.reportbus.async.observer.IMdidObserver;

public class MdidObserver extends HandlerThread implements IIdentifierListener {
    private Context context;
    private IMdidObserver mdidObserver;
    //超时阈值 2s
    private final long TIME_LIMIT = 2000;
    /**
     * Counts elapsed watchdog milliseconds on the handler thread; it starts at 0 and is never
     * reset, so each instance can time out only once.
     */
    private long TIME_COUNT = 0;
    private long TIME_COUNT_UNIT = 100;

    private long searchStartTime = 0;
    private Handler handler;

    /**
     * Private message codes used only by the handler created in onLooperPrepared.
     */
    private final int MSG_TIME_COUNT = 0x100;
    private final int MSG_MDID_SEARCH = 0x101;

    /**
     * Nothing happens until the caller calls start(), because the work begins in onLooperPrepared.
     */
    public MdidObserver(Context context, IMdidObserver mdidObserver) {
        super("MDID_THREAD");
        this.context = context;
        this.mdidObserver = mdidObserver;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        Log.d("sdkcorp", "MdidObserver thread onLooperPrepared");
        if (handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_MDID_SEARCH:
                            // The tick is queued before the SDK call, but both share this looper,
                            // so ticks only run after getDeviceIds returns.
                            MdidObserver.this.sendMessage(MSG_TIME_COUNT, TIME_COUNT_UNIT);
                            getDeviceIds();
                            break;

                        case MSG_TIME_COUNT:
                            TIME_COUNT += TIME_COUNT_UNIT;
                            // With a 100 ms unit and a 2000 ms limit, the 21st tick brings the
                            // count to 2100, so the timeout fires about 2.1 s after the search,
                            // plus any time spent in SDK init.
                            if (TIME_COUNT > TIME_LIMIT) {
                                // A null supplier takes the failure branch in OnSupport, so the
                                // observer receives three empty strings.
                                OnSupport(true,null);
                                break;
                            }
                            MdidObserver.this.sendMessage(MSG_TIME_COUNT, TIME_COUNT_UNIT);
                            break;
                    }
                }
            };
            // Only runs when the handler is first created, so the search is posted once, with zero
            // delay.
            sendMessage(MSG_MDID_SEARCH, 0);
        }
    }

    private void sendMessage(int what, long delay) {
        // Once removeMessages has nulled the handler, further sends are dropped, which stops the
        // tick chain.
        if (handler != null)
            handler.sendEmptyMessageDelayed(what, delay);
    }

    @SuppressLint("NewApi")
    private void removeMessages() {
        if (handler != null) {
            // Clears every pending tick; the handler is then nulled so later calls do nothing, and
            // quit() stops the looper.
            handler.removeCallbacksAndMessages(null);
            handler = null;

            quit();

            Log.d("sdkcorp", "MdidObserver thread quit");
        }
    }

    public void getDeviceIds() {
        Log.d("sdkcorp", "MdidObserver getDeviceIds");
        // The start time feeds both the init offset logged below and the search offset logged in
        // OnSupport.
        searchStartTime = System.currentTimeMillis();

        int ret;

        // Devices on P or later go through MdidSdkHelper; earlier ones instantiate MdidSdk
        // directly, and both register this object as the listener.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            ret = CallFromReflect(context);
        else
            ret = DirectCall(context);

        // The offset measures only the init call itself; after logging, the listed init failure
        // codes report empty ids at once instead of waiting for the watchdog.
        long offsetTime = System.currentTimeMillis() - searchStartTime;
        Log.d("sdkcorp", "MdidObserver return value: " + String.valueOf(ret) + ", init offset :" + offsetTime);
        // 初始化失败的返回码
        if (ret == 1008612 || ret == 1008613 || ret == 1008611 || ret == 1008615)
            OnSupport(false, null);
    }

    //反射调用Msa接口实现
    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    //直接调用Msa的接口实现
    private int DirectCall(Context context) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(context, this);
    }

    //接口回调函数，返回oaid值
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // Runs first so no queued tick can trigger a second timeout call after a real result.
        removeMessages();

        // On failure or timeout the observer gets "", "", "" and is cleared, so later OnSupport
        // calls deliver nothing.
        if (!isSupport || _supplier == null) {
            if (mdidObserver != null) {
                mdidObserver.MdidValid("", "", "");
                mdidObserver = null;
            }
            return;
        }

        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("p1: ").append(oaid).append("\n");
        builder.append("p2: ").append(vaid).append("\n");
        builder.append("p3: ").append(aaid).append("\n");

        Logger.d("MdidObserver idstext value: " + builder.toString());

        // The supplier is shut down only after all three ids have been read.
        _supplier.shutDown();

        if (mdidObserver != null) {

            mdidObserver.MdidValid(oaid, vaid, aaid);

            // Measures the time from the start of the search to delivery of the ids.
            long offsetTime = System.currentTimeMillis() - searchStartTime;

            Log.d("sdkcorp", "MdidObserver search offset: " + String.valueOf(offsetTime));
        }
        return;
    }
}
