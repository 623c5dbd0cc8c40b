/*
 * Declares an empty class with no fields or methods.
 */
package com.eltator.mobile.webview.X5webview;

public class X5WebviewManager {

}
