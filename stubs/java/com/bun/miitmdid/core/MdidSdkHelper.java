// Stand-in for com.bun.miitmdid.core.MdidSdkHelper (MSA OAID SDK): delegates to the MdidSdk stand-in.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}
