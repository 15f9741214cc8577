/*
 * A text option that draws its own letter prefix and a result icon on top of the normal text. The
 * constructor copies the text paint for the prefix, sets the default background and bolds the
 * option text. onDraw paints the prefix at the first baseline, 35dp from the left, and centers any
 * icon vertically 30dp from the right edge. setSolution switches the colors, background and icon
 * once an answer is shown.
 */
package com.vallenix.android.module.kaoyan.wordbase.question.render.option;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vallenix.android.module.kaoyan.wordbase.R;

import unnamed.UiHelper;

public class WordOptionView extends androidx.appcompat.widget.AppCompatTextView {

    private String prefixStr;
    private Drawable icon;
    private final Paint prefixPaint;

    public WordOptionView(Context context) {
        this(context, null);
    }

    public WordOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The paint is copied before setFakeBoldText is applied to the original, so the prefix is
        // drawn without the fake bold.
        prefixPaint = new Paint(getPaint());
        prefixPaint.setTextSize(UiHelper.spToPx(16));
        prefixPaint.setColor(context.getResources().getColor(R.color.fb_gray_enabled));
        this.setBackgroundResource(R.drawable.kaoyan_wordbase_option_single_word_bg);
        getPaint().setFakeBoldText(true);
    }

    public void setIcon(int resId) {
        // A non-positive id clears the icon.
        icon = resId > 0 ? getResources().getDrawable(resId) : null;
        postInvalidate();
    }

    public void setPrefixStr(String prefixStr) {
        this.prefixStr = prefixStr;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(prefixStr)) {
            canvas.drawText(prefixStr, UiHelper.dpToPx(35), getFirstBaselineToTopHeight(), prefixPaint);
        }
        if (icon == null) {
            return;
        }
        // If 30dp came to 90px, a 400px-wide view with a 48px icon would place the icon's left
        // edge at x = 262.
        int startX = getWidth() - UiHelper.dpToPx(30) - icon.getIntrinsicWidth();
        int startY = (getHeight() - icon.getIntrinsicHeight()) / 2;
        icon.setBounds(startX, startY, startX + icon.getIntrinsicWidth(), startY + icon.getIntrinsicHeight());
        icon.draw(canvas);
    }

    public void setSolution(boolean right) {
        setTextColor(getResources().getColor(R.color.white_default));
        // The prefix takes the new text color, so the letter and the text turn white together.
        prefixPaint.setColor(getCurrentTextColor());
        if (right){
            icon = getResources().getDrawable(R.drawable.kaoyan_wordbase_ic_option_correct);
            this.setBackgroundResource(R.drawable.kaoyan_wordbase_option_correct_bg);
        } else {
            icon = getResources().getDrawable(R.drawable.kaoyan_wordbase_ic_option_error);
            this.setBackgroundResource(R.drawable.kaoyan_wordbase_option_wrong_bg);
        }
    }

    public void setOption(int index, String content) {
        // Index 1 gives the prefix "B.".
        String letter = (char) ('A' + index) + ".";
        setPrefixStr(letter);
        setText(content);
    }
}
