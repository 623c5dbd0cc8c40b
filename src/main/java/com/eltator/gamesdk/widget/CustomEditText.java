/*
 * Adds no behavior to EditText: both constructors only pass their arguments to the superclass.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * SDK弹框中使用的输入框，提示语（hint）在输入为空时用于提醒
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
