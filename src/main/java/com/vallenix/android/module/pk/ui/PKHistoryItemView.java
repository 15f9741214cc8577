/*
 * Builds one history row in code, with no layout file: three text views side by side, where date
 * and score split the spare width equally and the result takes only the width it needs. render
 * fills all three from a PKHistoryInfo, formatting the time with PkTimeFormatUtils and turning the
 * result code into a label.
 */
package com.vallenix.android.module.pk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.module.pk.data.PKHistoryInfo;

import unnamed.PkTimeFormatUtils;

/**
 * One row of the PK history: the date, the scores and the outcome.
 */
public class PKHistoryItemView extends LinearLayout {
    private TextView dateView;
    private TextView scoreView;
    private TextView resultView;

    public PKHistoryItemView(Context context) {
        this(context, null);
    }

    public PKHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Converts 16dp to pixels; at density 2.0 this gives 32px of padding on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        dateView = new TextView(context);
        scoreView = new TextView(context);
        resultView = new TextView(context);
        addView(dateView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(scoreView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(resultView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void render(PKHistoryInfo info) {
        // Result 2001 is the waiting case, where there is no rival score yet, so "- -" is shown in
        // its place.
        boolean isWaiting = info.getResult() == 2001;
        dateView.setText(PkTimeFormatUtils.formatDate(info.getPkTime()));
        scoreView.setText(String.format("%s VS %s", info.getMyScore(), isWaiting ? "- -" : info.getRivalScore()));
        resultView.setText(resultText(info.getResult()));
    }

    private static String resultText(int result) {
        switch (result) {
            case 2001:
                return "等待对手";
            case 2002:
                return "胜利";
            case 2003:
                return "失败";
            case 2004:
                return "放弃";
            case 2005:
                return "平局";
            // Any result code outside 2001 to 2005 shows an empty label.
            default:
                return "";
        }
    }
}
