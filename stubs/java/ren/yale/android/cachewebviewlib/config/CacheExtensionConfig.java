// Stand-in for ren.yale.android.cachewebviewlib.config.CacheExtensionConfig (CacheWebView 2.x, not on Maven Central): the file extensions that are cached.
package ren.yale.android.cachewebviewlib.config;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CacheExtensionConfig {

    // 默认缓存的静态资源
    private static final String[] STATIC = {"js", "css", "png", "jpg", "jpeg", "gif", "bmp", "webp", "ico", "svg",
            "ttf", "woff", "woff2", "otf", "eot"};

    private final Set<String> mExtensions = new HashSet<>();

    public CacheExtensionConfig() {
        for (String ext : STATIC) {
            mExtensions.add(ext);
        }
    }

    public CacheExtensionConfig addExtension(String extension) {
        if (!TextUtils.isEmpty(extension)) {
            mExtensions.add(extension.replace(".", "").toLowerCase(Locale.ROOT));
        }
        return this;
    }

    public boolean canCache(String extension) {
        return !TextUtils.isEmpty(extension) && mExtensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}
