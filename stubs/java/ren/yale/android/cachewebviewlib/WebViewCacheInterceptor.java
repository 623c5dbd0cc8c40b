// Stand-in for ren.yale.android.cachewebviewlib.WebViewCacheInterceptor (CacheWebView 2.x, not on Maven Central): fetches the configured file extensions through an okhttp3 Cache; null when not cacheable.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {

    private static final String TAG = "CacheWebView";

    private final Cache mCache;
    private final OkHttpClient mClient;
    private final CacheExtensionConfig mExtensionConfig;

    private String mReferer;
    private String mOrigin;
    private String mUserAgent;

    private WebViewCacheInterceptor(Builder builder) {
        mExtensionConfig = builder.mCacheExtensionConfig;
        mCache = new Cache(builder.mCachePath, builder.mCacheSize);
        mClient = new OkHttpClient.Builder()
                .cache(mCache)
                .addNetworkInterceptor(new Interceptor() {
                    // 只有可缓存的资源走到这里：不论服务端的缓存头，都存进缓存
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .removeHeader("Pragma")
                                .header("Cache-Control", "max-age=31536000")
                                .build();
                    }
                })
                .build();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return load(request.getUrl().toString(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptRequest(String url) {
        return load(url, null);
    }

    public void loadUrl(String url, String userAgent) {
        mReferer = url;
        Uri uri = Uri.parse(url);
        mOrigin = uri.getScheme() + "://" + uri.getAuthority();
        mUserAgent = userAgent;
    }

    public void clearCache() {
        try {
            mCache.evictAll();
        } catch (IOException e) {
            Log.e(TAG, "clearCache failed: " + e.getMessage());
        }
    }

    private WebResourceResponse load(String url, Map<String, String> headers) {
        String extension = getExtension(url);
        if (extension == null || !mExtensionConfig.canCache(extension)) {
            return null;
        }
        Request.Builder rb = new Request.Builder().url(url);
        if (!TextUtils.isEmpty(mReferer)) {
            rb.header("Referer", mReferer);
        }
        if (!TextUtils.isEmpty(mOrigin)) {
            rb.header("Origin", mOrigin);
        }
        if (!TextUtils.isEmpty(mUserAgent)) {
            rb.header("User-Agent", mUserAgent);
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                rb.header(e.getKey(), e.getValue());
            }
        }
        try {
            Response response = mClient.newCall(rb.build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                return null;
            }
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            String encoding = "";
            MediaType type = body.contentType();
            if (type != null) {
                if (mime == null) {
                    mime = type.type() + "/" + type.subtype();
                }
                Charset charset = type.charset();
                if (charset != null) {
                    encoding = charset.name();
                }
            }
            if (mime == null) {
                mime = "application/octet-stream";
            }
            WebResourceResponse resourceResponse = new WebResourceResponse(mime, encoding, body.byteStream());
            Map<String, String> responseHeaders = new HashMap<>();
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            resourceResponse.setResponseHeaders(responseHeaders);
            Log.i(TAG, (response.cacheResponse() != null ? "from cache: " : "from network: ") + url);
            return resourceResponse;
        } catch (Exception e) {
            Log.e(TAG, "load failed: " + url + " " + e.getMessage());
            return null;
        }
    }

    private static String getExtension(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash || dot == path.length() - 1) {
            return null;
        }
        return path.substring(dot + 1);
    }

    public static class Builder {

        private File mCachePath;
        private long mCacheSize = 100 * 1024 * 1024;
        private CacheExtensionConfig mCacheExtensionConfig = new CacheExtensionConfig();

        public Builder(Context context) {
            mCachePath = new File(context.getCacheDir(), "CacheWebViewCache");
        }

        public Builder setCachePath(File file) {
            mCachePath = file;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            mCacheSize = cacheSize;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            mCacheExtensionConfig = config;
            return this;
        }

        public WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
