/*
 * Shows the user's own study summary: today's time, this week's time and a total day count. init
 * inflates the layout into this view and picks the background corner radius from the isProfile XML
 * attribute. setData looks up the three text views by id on each call and writes styled text into
 * them. Both durations go through formatDuration, and the day count is built inline, so the
 * numbers and grey units look the same across all three fields.
 */
package com.vallenix.android.module.kaoyan.stat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.kaoyan.common.studystat.data.OwnStatData;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.kaoyan.stat.R;

import unnamed.DensityUtils2;
import unnamed.StatTimeSpanBuilder;
import unnamed.ViewHelper;

public class MineStatView extends FbLinearLayout {
    public MineStatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MineStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineStatView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.kaoyan_mine_stat_view, this, true);
        // isProfile defaults to false, which selects the radius-15 background; true selects the
        // radius-8 one. The TypedArray is recycled right after this single read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineStatView);
        boolean isProfile = typedArray.getBoolean(R.styleable.MineStatView_isProfile, false);
        typedArray.recycle();
        new ViewHelper(this).setBackgroundResource(R.id.root_view,
                isProfile ? R.drawable.kaoyan_mine_stat_view_bg_radius_8 : R.drawable.kaoyan_mine_stat_view_bg_radius_15);
    }

    /**
     * data must be non-null, since its getters are called directly. The day count is written as a
     * dark, bold number at 22sp, then a 5dp space, then the unit character in grey at 12sp. The
     * second argument of setFontSize marks the size as sp.
     */
    public void setData(OwnStatData data) {
        ((TextView) findViewById(R.id.today_stat)).setText(formatDuration(data.getTodaySecs()));
        ((TextView) findViewById(R.id.week_stat)).setText(formatDuration(data.getWeekSecs()));
        ((TextView) findViewById(R.id.total_day)).setText(new SpanUtils()
                .append(String.valueOf(data.getTotalDays())).setForegroundColor(0xFF3C464F).setTypeface(Typeface.DEFAULT_BOLD).setFontSize(22, true)
                .appendSpace(DensityUtils2.dpToPx(5.0f)).append("天").setForegroundColor(0xFFB1B5B9).setFontSize(12, true).create());
    }

    /**
     * The int seconds are widened to long for the builder. Number size 22 and bold match the day
     * count, and the unit color is the same grey. Units get 2.5 of space on the left and 4.0 on
     * the right.
     */
    private SpannableStringBuilder formatDuration(int secs) {
        return new StatTimeSpanBuilder.Builder()
                .setSeconds((long) secs)
                .setNumberSize(22)
                .setNumberBold(true)
                .setUnitColor(0xFFB1B5B9)
                .setUnitLeftSpace(2.5f)
                .setUnitRightSpace(4.0f)
                .build();

    }
}
