/*
 * A radio button that, when its gravity is exactly CENTER, moves the left compound drawable so
 * that the drawable, its padding and the text sit as one centered group. Any other gravity keeps
 * the default placement.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

public class CenterRadioButton extends AppCompatRadioButton  {
    public CenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 居中时，将左侧图标与文字作为整体居中
        if (getGravity() == Gravity.CENTER) {
            Drawable[] drawables = getCompoundDrawables();
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                int textWidth = (int) getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                // This is the left edge of the centered group. For example, a width of 200,
                // padding of 8, a drawable of 24 and text of 88 give (200-8-24-88)/2 = 40.
                int left = (getWidth() - drawablePadding - drawableWidth - textWidth) / 2;
                // The top is 0 and the size is the drawable's intrinsic size, so only the
                // horizontal position changes.
                drawableLeft.setBounds(left, 0, left + drawableLeft.getIntrinsicWidth(),
                        drawableLeft.getIntrinsicHeight());
            }
        }
    }
}
