/*
 * Reaches SafeManager and MacAddressUtils only through reflection, so nothing here depends on them
 * at compile time. When they are absent or throw, each method catches the exception, prints or
 * logs it, and yields null or does nothing. Every target is invoked as a static method, with a
 * null receiver.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public final class SafeLibUtil {
    /**
     * Cached after the first non-null lookup and shared by all callers; a null result is looked up
     * again on the next call.
     */
    private static String MAC_ADDRESS = null;
    public static JSONObject env(Context context) {
        JSONObject result = null;
        try {
            Class<?> objectClass = Class.forName("com.hardy.safeverify.SafeManager");
            Method method = objectClass.getDeclaredMethod("env", Context.class);
            method.setAccessible(true);
            result = (JSONObject) method.invoke(null, context);

        } catch (Exception e) {
            e.printStackTrace();
            TwLogUtils.e(e.getMessage());
        }
        return  result;
    }

    public static void env(Context context, InvocationHandler handler, ClassLoader classLoader){
        try{
            Class<?> objectClass = Class.forName("com.hardy.safeverify.SafeManager");
            Class callBackInterface = Class.forName("com.hardy.safeverify.SafeManager$CallBack");
            Method method = objectClass.getMethod("env", new Class[]{Context.class, callBackInterface});

            // The proxy implements SafeManager$CallBack and forwards every callback method to
            // handler; classLoader must be able to see that interface.
            Object proxy = Proxy.newProxyInstance(classLoader, new Class[]{callBackInterface}, handler);
            method.invoke(null, context, proxy);
        }catch (Exception e){
            e.printStackTrace();
            TwLogUtils.e(e.getMessage());
        }

    }

    public static String getMacAddress(Context context){
        try {
            if (MAC_ADDRESS == null){
                Class<?> objectClass = Class.forName("com.hardy.safeverify.device.macaddress.MacAddressUtils");
                Method method = objectClass.getDeclaredMethod("getMacAddress", Context.class);
                MAC_ADDRESS = (String) method.invoke(null, context);
            }
        } catch (Exception e1){
            e1.printStackTrace();
        }
        return MAC_ADDRESS;
    }
}
