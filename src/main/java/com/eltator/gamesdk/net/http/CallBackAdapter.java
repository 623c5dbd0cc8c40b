/*
 * Callback base whose onError does nothing, so subclasses override only the callbacks they need;
 * the Type is handed to Callback unchanged.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseData;

import java.lang.reflect.Type;

public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Type clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
    }
}
