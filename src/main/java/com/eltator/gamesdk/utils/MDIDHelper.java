/*
 * Runs the MDID identifier SDK on its own HandlerThread and delivers OAID, VAID and AAID to a
 * callback, with a timeout. After start(), onLooperPrepared creates the handler and posts a search
 * message. That message starts a 100 ms tick and calls the SDK's init, and the SDK answers through
 * OnSupport. A result can reach OnSupport from the SDK's answer, a listed init error code or the
 * tick count passing 2000 ms. OnSupport clears the queue, drops the handler and quits the thread.
 * On success the OAID is also stored in TwBaseInfo.gOAId; otherwise the callback receives three
 * empty strings.
 */
package com.eltator.gamesdk.utils;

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
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * MDID SDK 线程帮助类
 */
public class MDIDHelper extends HandlerThread implements IIdentifierListener {
    /**
     * Groups the two message codes that the handler's switch dispatches on. It is also used to
     * mark the msgType parameter of sendMessage.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface RenderMDIDMSG {
        int MSG_TIME_COUNT = 256;
        int MSG_MDID_SEARCH = 257;
    }

    /**
     * Timeout budget in milliseconds, compared against TIME_COUNT.
     */
    private final long TIME_LIMIT = 2000L;

    private Handler handler;

    private Context context;
    private MDIDCallBack mdidCallBack;

    /**
     * Accumulated milliseconds of ticks since the search started.
     */
    private long TIME_COUNT = 0L;

    private long TIME_COUNT_UNIT = 100L;

    private long startTime = 0L;

    public MDIDHelper(Context _context, MDIDCallBack _mdidCallBack) {
        super("MDID_THREAD");
        context = _context;
        mdidCallBack = _mdidCallBack;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        Log.d("eltator", "MDIDHelper thread onLooperPrepared");
        if (handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case RenderMDIDMSG.MSG_MDID_SEARCH:
                            // The first tick is queued before init, so the timeout clock starts at
                            // the search. Ticks run on this same thread, so none is handled until
                            // getDeviceIds returns.
                            MDIDHelper.this.sendMessage(RenderMDIDMSG.MSG_TIME_COUNT, TIME_COUNT_UNIT);
                            getDeviceIds(context);
                            break;
                        case RenderMDIDMSG.MSG_TIME_COUNT:
                            // Each tick adds 100: 100, 200, and so on up to 2000. The 21st tick
                            // reaches 2100, which is greater than 2000, and triggers the timeout
                            // about 2.1 s after the search.
                            TIME_COUNT += TIME_COUNT_UNIT;
                            if (TIME_COUNT > TIME_LIMIT) {
                                // Passing true with a null supplier still takes OnSupport's
                                // failure branch, because the supplier is null.
                                OnSupport(true, null);
                            } else {
                                MDIDHelper.this.sendMessage(RenderMDIDMSG.MSG_TIME_COUNT, TIME_COUNT_UNIT);
                            }
                            break;
                    }
                }
            };
            sendMessage(RenderMDIDMSG.MSG_MDID_SEARCH, 0L);
        }
    }

    private void sendMessage(@RenderMDIDMSG int msgType, long delayMillis) {
        // After removeMessages has nulled the handler, later calls do nothing.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(msgType, delayMillis);
        }
    }

    private void removeMessages() {
        if (handler != null) {
            // A null token removes every pending message and callback, so no queued tick can fire
            // the timeout after a result. quit() stops the looper and ends the thread.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            quit();
            Log.d("eltator", "MDIDHelper thread quit");
        }
    }

    public void getDeviceIds(Context context) {
        Log.d("eltator", "MDIDHelper getDeviceIds");
        // The start time feeds both the init-duration log here and the search-duration log in
        // OnSupport.
        startTime = System.currentTimeMillis();
        int errCode;
        // Devices on API 28 and above take the helper path; older ones call MdidSdk directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            errCode = CallFromReflect(context);
        } else {
            errCode = DirectCall(context);
        }
        long offset = System.currentTimeMillis() - startTime;
        Log.d("eltator", "MDIDHelper return value: " + errCode + ", init offset :" + offset);
        // 初始化失败的返回码
        if (errCode == 1008612
                || errCode == 1008613
                || errCode == 1008611
                || errCode == 1008615) {
            // Any other return code leaves the result to the SDK's own OnSupport call or to the
            // timeout.
            OnSupport(false, null);
        }
    }

    // 反射调用
    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    // 直接调用
    private int DirectCall(Context context) {
        return new MdidSdk().InitSdk(context, this);
    }

    /**
     * 初始化结果回调
     */
    @Override
    public void OnSupport(
            boolean isSupport,
            IdSupplier _supplier
    ) {
        // Runs first on every path, so the timeout is stopped whatever the outcome.
        removeMessages();
        if (isSupport && _supplier != null) {
            String oaid = _supplier.getOAID();
            String vaid = _supplier.getVAID();
            String aaid = _supplier.getAAID();
            Log.d("eltator", "MDIDHelper idstext value: " + (
                    "support: " + (isSupport ? "true" : "false") + "\n" +
                            "p1: " + oaid + "\n" +
                            "p2: " + vaid + "\n" +
                            "p3: " + aaid + "\n"
            ));

            TwBaseInfo.gOAId = oaid;
            // The supplier is shut down only after all three values have been read.
            _supplier.shutDown();

            if (mdidCallBack != null) {
                mdidCallBack.MDIDValid(oaid, vaid, aaid);
                Log.d("eltator", "MDIDHelper search offset: " + (System.currentTimeMillis() - startTime));
            }
        } else if (mdidCallBack != null) {
            mdidCallBack.MDIDValid("", "", "");
            // The callback is dropped after a failure, so a later failure or timeout does not
            // deliver empty strings a second time. The success branch keeps it.
            mdidCallBack = null;
        }
    }

    /**
     * Receives the three identifiers. Empty strings mean that none was obtained.
     */
    public interface MDIDCallBack {
        void MDIDValid(String oaId, String vaId, String aaId);
    }
}
