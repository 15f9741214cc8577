/*
 * Flow of tappable word tags, with 10dp spacing between them across and down. setWords rebuilds
 * every tag from the array. Each tag reads the delegate only when tapped, so the delegate can be
 * set before or after the words.
 */
package com.vallenix.android.ke.ui.container;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.vallenix.android.ui.FbFlowLayout;

/**
 * The hot search words, one tag each, flowing over lines. A tap hands the word to the delegate.
 */
public class HotSearchWordsFlowLayout extends FbFlowLayout {

    private Delegate delegate;

    public HotSearchWordsFlowLayout(Context context) {
        super(context);
        init();
    }

    public HotSearchWordsFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotSearchWordsFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // dp converts to pixels for the current density. For example, 10dp at density 3 is 30px.
        int spacing = dp(10);
        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setWords(String[] words) {
        // Old tags are removed first, so each call replaces the words. A null array leaves the
        // layout empty.
        removeAllViews();
        if (words == null) {
            return;
        }
        for (final String word : words) {
            TextView wordView = new TextView(getContext());
            wordView.setText(word);
            wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            wordView.setTextColor(0xFF3C3C3C);
            wordView.setPadding(dp(12), dp(6), dp(12), dp(6));
            // Each tag gets its own drawable, so tags never share background state.
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFF4F4F4);
            background.setCornerRadius(dp(14));
            wordView.setBackground(background);
            // The delegate is read at tap time, so a tap before setDelegate does nothing.
            wordView.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onWordClick(word);
                }
            });
            addView(wordView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public interface Delegate {
        void onWordClick(String word);
    }
}
