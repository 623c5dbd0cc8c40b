/*
 * Wraps an X5 WebResourceRequest so code written against the platform
 * android.webkit.WebResourceRequest interface can read it. Every method forwards straight to the
 * wrapped request with no conversion.
 */
package com.eltator.mobile.webview.X5webview;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

/**
 * 把X5的WebResourceRequest转成系统的WebResourceRequest，交给缓存拦截
 */
public class WebResourceRequestAdapter implements android.webkit.WebResourceRequest {

    private final WebResourceRequest mRequest;

    /**
     * Instances come only from adapter(). A null request is not checked here and fails on the
     * first getter call.
     */
    private WebResourceRequestAdapter(WebResourceRequest request) {
        mRequest = request;
    }

    public static WebResourceRequestAdapter adapter(WebResourceRequest request) {
        return new WebResourceRequestAdapter(request);
    }

    @Override
    public Uri getUrl() {
        return mRequest.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return mRequest.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return mRequest.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return mRequest.hasGesture();
    }

    @Override
    public String getMethod() {
        return mRequest.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return mRequest.getRequestHeaders();
    }
}
