/*
 * Process-wide entry point that returns a new PostFormBuilder for each request, either bare or
 * preset to one of BaseService's two base URLs.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.service.BaseService;

public class TwHttpUtils {

    private static volatile TwHttpUtils mInstance;

    private TwHttpUtils() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads before they skip the lock.
     */
    public static TwHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (TwHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new TwHttpUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * post请求，已填好默认参数
     */
    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public PostFormBuilder postBASE_URL() {
        return post().url(BaseService.BASE_URL);
    }

    public PostFormBuilder postBASE_PAY_URL() {
        return post().url(BaseService.BASE_PAY_URL);
    }
}
