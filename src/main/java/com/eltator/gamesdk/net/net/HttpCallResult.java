/*
 * Plain result of a raw HTTP call: a state code and the response body as text, which LoginService
 * parses.
 */
package com.eltator.gamesdk.net.net;

public class HttpCallResult {
    public int state;
    public String result;
}
