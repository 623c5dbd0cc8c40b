/*
 * Typed read and write of one private SharedPreferences file. put picks the editor method from the
 * value's runtime class, and get picks the reader from the default's class. A key must therefore
 * be read with a default of the type it was written with, or SharedPreferences throws
 * ClassCastException.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences 读写，所有数据存在同一个文件 eltator_sp 中
 */
public class SPUtils {

    public static final String FILE_NAME = "eltator_sp";

    /**
     * 保存数据，按值的类型选择保存方法
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object == null) {
            // A null value deletes the key; TwCrashHandlerInfoUtils clears its entries this way.
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString, e.g. a Double 1.5 becomes the string
            // "1.5", so it must be read back with a String default.
            editor.putString(key, object.toString());
        }
        // apply updates memory at once and writes to disk asynchronously, without reporting a
        // failure.
        editor.apply();
    }

    /**
     * 读取数据，返回值的类型与默认值相同
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default or an unsupported type, e.g. a Double, returns null without reading
        // anything.
        return null;
    }
}
