/*
 * One shared Gson instance serves every call; Gson instances are thread-safe, so reuse is fine.
 */
package com.eltator.gamesdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * json 转对象，json 为空或格式不对时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Gson's JsonSyntaxException is a JsonParseException, so malformed input is logged and
        // returns null; other exceptions still propagate to the caller.
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            TwLogUtils.e("JsonUtils fromJson : " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
