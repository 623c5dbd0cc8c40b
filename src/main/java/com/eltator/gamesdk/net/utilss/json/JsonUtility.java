/*
 * Parses JSON text into an object of the given type using a new Gson on each call; callers cast
 * the returned Object.
 */
package com.eltator.gamesdk.net.utilss.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtility {

    public static Object createStrongObjectFromJSON(Type type, String json) throws Exception {
        return new Gson().fromJson(json, type);
    }
}
