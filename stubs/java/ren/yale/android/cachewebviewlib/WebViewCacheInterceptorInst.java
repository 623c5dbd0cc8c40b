// Stand-in for ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst (CacheWebView 2.x, not on Maven Central): the shared interceptor; answers null until init.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {

    private static WebViewCacheInterceptorInst sInstance;

    private WebViewCacheInterceptor mInterceptor;

    public static synchronized WebViewCacheInterceptorInst getInstance() {
        if (sInstance == null) {
            sInstance = new WebViewCacheInterceptorInst();
        }
        return sInstance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mInterceptor = builder.build();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (mInterceptor == null) {
            return null;
        }
        return mInterceptor.interceptRequest(request);
    }

    public WebResourceResponse interceptRequest(String url) {
        if (mInterceptor == null) {
            return null;
        }
        return mInterceptor.interceptRequest(url);
    }

    public void loadUrl(String url, String userAgent) {
        if (mInterceptor != null) {
            mInterceptor.loadUrl(url, userAgent);
        }
    }

    public void clearCache() {
        if (mInterceptor != null) {
            mInterceptor.clearCache();
        }
    }
}
