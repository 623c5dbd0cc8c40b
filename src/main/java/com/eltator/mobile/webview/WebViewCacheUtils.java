/*
 * Configures the cachewebviewlib interceptor for the app: the cache directory, the size limit and
 * the file extensions to cache. It then initialises the shared WebViewCacheInterceptorInst with
 * that builder.
 */
package com.eltator.mobile.webview;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * 在WebView之前初始化就好了
 */
public class WebViewCacheUtils {

    public static void init(Context appContext) {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(appContext);
        // The cache folder is named after the package on external storage. The limit 1024 * 1024 *
        // 1000 is 1,048,576,000 bytes, about 1000 MiB, which still fits in an int. Each
        // addExtension call adds one suffix the interceptor will treat as cacheable.
        builder.setCachePath(new File(Environment.getExternalStorageDirectory(),
                appContext.getPackageName()))
                .setCacheSize(1024 * 1024 * 1000)
                .setCacheExtensionConfig(new CacheExtensionConfig()
                        .addExtension("effect")
                        .addExtension("unit")
                        .addExtension("rd")
                        .addExtension("bin")
                        .addExtension("lmat")
                        .addExtension("lm")
                        .addExtension("ls")
                        .addExtension("lh")
                        .addExtension("lani")
                        .addExtension("lav")
                        .addExtension("lsani")
                        .addExtension("ltc")
                        // 压缩包
                        .addExtension("zip")
                );

        // Settings on the builder take effect only once it is passed to the shared instance here.
        WebViewCacheInterceptorInst.getInstance().init(builder);

        Log.i("eltator", "WebViewCacheInterceptorInst初始化完成");
    }


}
