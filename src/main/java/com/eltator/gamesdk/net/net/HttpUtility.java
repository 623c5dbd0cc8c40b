/*
 * Blocking HTTP call through the shared OkHttpClient from OkHttpManager; it returns the status
 * code and body text in an HttpCallResult instead of throwing.
 */
package com.eltator.gamesdk.net.net;

import android.text.TextUtils;

import com.eltator.gamesdk.net.http.OkHttpManager;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtility {

    public enum HttpMethod {
        GET, POST
    }

    /**
     * 同步请求，须在子线程调用
     * state 为http状态码（超时为408），result 为返回内容
     */
    public HttpCallResult callHttpRequestAndResponse(String url, String charset, String params, HttpMethod method) {
        HttpCallResult callResult = new HttpCallResult();
        Request.Builder builder = new Request.Builder();
        // GET appends params as a query string only when they are non-empty, e.g. url a/b with x=1
        // becomes a/b?x=1. POST sends them as a form body in the given charset, and null params
        // give an empty body.
        if (method == HttpMethod.GET) {
            builder.url(TextUtils.isEmpty(params) ? url : url + "?" + params).get();
        } else {
            builder.url(url).post(RequestBody.create(
                    MediaType.parse("application/x-www-form-urlencoded; charset=" + charset),
                    params == null ? "" : params));
        }
        // try-with-resources closes the Response and its body after the string has been read.
        try (Response response = OkHttpManager.getInstance().mOkHttpClient.newCall(builder.build()).execute()) {
            callResult.state = response.code();
            callResult.result = response.body() != null ? response.body().string() : null;
        } catch (InterruptedIOException e) {
            callResult.state = 408;
            callResult.result = e.getMessage();
        } catch (IOException e) {
            callResult.state = 0;
            callResult.result = e.getMessage();
        }
        return callResult;
    }
}
