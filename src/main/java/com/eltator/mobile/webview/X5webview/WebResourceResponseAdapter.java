/*
 * Wraps an android.webkit WebResourceResponse and forwards each overridden getter to it, so a
 * system WebView response can be passed where X5 expects its own type. The static adapter method
 * is the only way to build one. This keeps mResponse non-null: a null input yields null rather
 * than a wrapper.
 */
package com.eltator.mobile.webview.X5webview;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

/**
 * 把系统的WebResourceResponse转成X5的WebResourceResponse；为null时返回null，由X5走网络
 */
public class WebResourceResponseAdapter extends WebResourceResponse {

    private final android.webkit.WebResourceResponse mResponse;

    /**
     * The superclass gets its no-arg constructor, so any base getter not overridden here returns
     * the base's own values, not the wrapped ones.
     */
    private WebResourceResponseAdapter(android.webkit.WebResourceResponse response) {
        mResponse = response;
    }

    public static WebResourceResponseAdapter adapter(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        return new WebResourceResponseAdapter(response);
    }

    @Override
    public String getMimeType() {
        return mResponse.getMimeType();
    }

    @Override
    public InputStream getData() {
        return mResponse.getData();
    }

    @Override
    public int getStatusCode() {
        return mResponse.getStatusCode();
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return mResponse.getResponseHeaders();
    }

    @Override
    public String getEncoding() {
        return mResponse.getEncoding();
    }

    @Override
    public String getReasonPhrase() {
        return mResponse.getReasonPhrase();
    }
}
