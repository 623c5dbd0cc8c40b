/*
 * Value object for one HTTP call built by PostFormBuilder. It holds the url, tag, params map,
 * headers, dialog settings packed in a ParamsBean, and the params joined in advance into
 * mParameters. The HTTP method is set later through setMethod.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;

import com.eltator.gamesdk.net.net.HttpUtility;

import java.util.Map;

public class TwHttpRequest {
    public String url;
    public Object tag;
    public Map<String, String> params;
    public Map<String, String> headers;
    public String mParameters;
    public ParamsBean paramsBean;
    public HttpUtility.HttpMethod method;

    public TwHttpRequest(String url, Object tag, Map<String, String> params, String diaMsg, Activity activity, boolean isShowprogressDia) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.paramsBean = new ParamsBean(isShowprogressDia, activity, diaMsg);
        // The params are joined once here, so later edits to params do not update mParameters.
        this.mParameters = joinParams(params);
    }

    /**
     * 拼接成 k=v&k=v（值不再编码）
     */
    private static String joinParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // Null values become empty, and the order follows the map's iteration order: {a=1,
                // b=null} gives "a=1&b=" or "b=&a=1".
                sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return sb.toString();
    }

    public void setMethod(HttpUtility.HttpMethod method) {
        this.method = method;
    }
}
