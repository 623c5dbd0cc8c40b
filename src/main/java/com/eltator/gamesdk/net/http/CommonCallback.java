/*
 * Callback for raw string responses: onAfter forwards the body, together with the request's url
 * and mParameters, to onSuccess; subclasses implement onSuccess and onFail.
 */
package com.eltator.gamesdk.net.http;

public abstract class CommonCallback {

    public abstract void onSuccess(String body, String url, String param);

    public abstract void onFail(int errorCode, String errorMsg, String url, String param, String response);

    /**
     * 请求返回200后调用
     */
    public void onAfter(String response, TwHttpRequest request) {
        onSuccess(response, request.url, request.mParameters);
    }
}
