/*
 * Checked exception for a timed-out request, always created with a fixed message; it is a separate
 * class from java.util.concurrent.TimeoutException.
 */
package com.eltator.gamesdk.net.exception;

public class TimeoutException extends Exception {

    public TimeoutException() {
        super("网络请求超时");
    }
}
