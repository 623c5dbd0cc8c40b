/*
 * Checked exception that carries a network failure's message up to callers.
 */
package com.eltator.gamesdk.net.exception;

public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
