/*
 * An EditText subclass with only the three standard view constructors, so it can be built in code
 * or inflated from layout XML, with or without a default style.
 */
package com.vallenix.android.module.pk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The free-text position input of the position selector.
 */
public class PositionEditText extends EditText {

    public PositionEditText(Context context) {
        super(context);
    }

    public PositionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PositionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
