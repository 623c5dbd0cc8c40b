/*
 * Lazily created process-wide holder for the device UDID and a private key string; because
 * shareContext is synchronized, concurrent first calls still create one instance.
 */
package com.eltator.gamesdk.net.context;

public class TwApplicationContext {

    private static TwApplicationContext mInstance;

    public String UDID;
    private String privateKey;

    public static synchronized TwApplicationContext shareContext() {
        if (mInstance == null) {
            mInstance = new TwApplicationContext();
        }
        return mInstance;
    }

    public void constructPrivateKey(String key) {
        this.privateKey = key;
    }
}
