/*
 * Fluent builder for a form POST. Each setter writes into fields inherited from
 * TwHttpRequestBuilder and returns the builder. build packs the url, tag, params, dialog settings
 * and headers into a TwHttpRequest wrapped in a POST RequestCall. Later calls take precedence:
 * setting the same key twice keeps the last value, and params replaces everything added before it.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;

import com.eltator.gamesdk.net.net.HttpUtility;

import java.util.HashMap;
import java.util.Map;

public class PostFormBuilder extends TwHttpRequestBuilder {

    public PostFormBuilder() {
        initParams();
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // Replaces the whole map, so call it before addParams; otherwise the earlier entries are
        // lost.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        // A repeated key replaces its previous value.
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder addMapParams(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        // headers(map) can leave the map null or replace it entirely; this call creates a map when
        // none exists.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity, String diaMsg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = activity;
        this.diaMsg = diaMsg;
        return this;
    }

    @Override
    public PostFormBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = activity;
        // diaMsg is left unchanged, so the progress dialog keeps any message set earlier.
        return this;
    }

    @Override
    public PostFormBuilder isShowErrorMsg(boolean isShowErrorMsg, Activity activity) {
        this.isShowErrorMsg = isShowErrorMsg;
        // This also replaces mActivity, so whichever of these calls comes last decides which
        // activity is used.
        this.mActivity = activity;
        return this;
    }

    @Override
    public PostFormBuilder addDo(final String key) {
        // Shorthand for addParams("do", key), as in addDo("accountUp").
        params.put("do", key);
        return this;
    }

    @Override
    public PostFormBuilder overWriteTime(String time) {
        params.put("time", time);
        return this;
    }

    @Override
    public PostFormBuilder overWriteSign(String sign) {
        params.put("sign", sign);
        return this;
    }

    @Override
    public RequestCall build() {
        // TwHttpRequest joins the params into its string at this point, so changing the map after
        // build does not change that string.
        TwHttpRequest request = new TwHttpRequest(url, tag, params, diaMsg, mActivity, isShowprogressDia);
        request.headers = headers;
        return new RequestCall(request, HttpUtility.HttpMethod.POST);
    }
}
