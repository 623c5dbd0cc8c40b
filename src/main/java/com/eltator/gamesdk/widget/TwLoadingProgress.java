/*
 * Horizontal, determinate progress bar with a maximum of 100, so setProgress takes a percentage;
 * the horizontal style comes from the defStyleAttr passed to ProgressBar.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 下载进度条（水平，0-100）
 */
public class TwLoadingProgress extends ProgressBar {

    public TwLoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }
}
