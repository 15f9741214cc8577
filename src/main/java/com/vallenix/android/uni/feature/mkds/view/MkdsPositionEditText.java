/*
 * Registers its own TextWatcher at construction. After every change it restores the colour
 * captured at construction, then passes the new text to the optional listener. showError turns the
 * text red, and the next change of any kind, typed or set in code, clears the red.
 */
package com.vallenix.android.uni.feature.mkds.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The position code input of the mock-exam position selector: reports each change of its text,
 * and shows an invalid code in red until the text changes again.
 */
public class MkdsPositionEditText extends EditText {

    public interface TextChangedListener {
        void onTextChanged(String text);
    }

    private TextChangedListener textChangedListener;
    private int normalColor;

    public MkdsPositionEditText(Context context) {
        this(context, null);
    }

    public MkdsPositionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read after the attributes are applied, so it is the XML or theme colour that each change
        // restores.
        normalColor = getCurrentTextColor();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setTextColor(normalColor);
                // The listener is optional; with none set, only the colour reset happens.
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s.toString());
                }
            }
        });
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.textChangedListener = listener;
    }

    public void showError() {
        setTextColor(Color.RED);
    }
}
