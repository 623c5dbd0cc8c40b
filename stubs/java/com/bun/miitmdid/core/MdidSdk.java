// Stand-in for com.bun.miitmdid.core.MdidSdk (MSA OAID SDK): no device id service here, answers "device not supported" at once.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class MdidSdk {

    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public int InitSdk(Context context, IIdentifierListener listener) {
        Log.d("MdidSdk", "InitSdk: device not supported (" + INIT_ERROR_DEVICE_NOSUPPORT + ")");
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
