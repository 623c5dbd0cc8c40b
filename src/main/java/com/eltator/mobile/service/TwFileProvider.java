/*
 * An empty FileProvider subclass, giving the app a distinct provider class to declare.
 */
package com.eltator.mobile.service;

import android.support.v4.content.FileProvider;

public class TwFileProvider extends FileProvider {
}
