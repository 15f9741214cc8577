/*
 * A card that inflates its layout on init and is filled by bindReport. bindReport writes the name,
 * avatar, rank, formatted beat rate and participant text through ViewBinder, and wires the share
 * and explanation controls to the given Runnables, each followed by a click analytics call.
 */
package com.vallenix.android.gwy.minimk.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.ui.container.FbConstraintLayout;
import com.vallenix.android.gwy.minimk.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ChineseNumberFormatter;
import unnamed.TimeFormatter5;
import unnamed.ViewBinder;

public class MiniMkdsDetailView extends FbConstraintLayout {

    public MiniMkdsDetailView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public MiniMkdsDetailView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MiniMkdsDetailView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflates into this view first, because ButterKnife.bind needs the inflated children
        // present.
        inflater.inflate(R.layout.report_mini_mkds_detail, this);
        ButterKnife.bind(this);
    }

    public void bindReport(String userName,
                           String headUrl,
                           int rank,
                           double rate,
                           int userCount,
                           long reportTime,
                           Runnable shareClickRunnable,
                           Runnable explanationClickRunnable) {
        // The double rate is narrowed to float before formatting, so digits beyond float precision
        // are lost.
        String rateStr = ChineseNumberFormatter.format((float) rate, 1);
        new ViewBinder(this)
                .setText(R.id.user_name, (CharSequence) userName)
                .loadImage(R.id.user_avatar, headUrl, R.drawable.user_avatar_default)
                .setText(R.id.total_user_count, (CharSequence) String.valueOf(rank))
                .setText(R.id.beat_user_count, new SpanUtils()
                        .append(rateStr)
                        .append("")
                        .setFontProportion(0.5416667f)
                        .create())
                .setClickListener(R.id.share_to_vallenix_circle, v -> {
                    runShareClick(shareClickRunnable, v);
                })
                .setClickListener(R.id.explanation_icon_view, v -> {
                    runExplanationClick(explanationClickRunnable, v);
                })
                .setText(R.id.join_status_view, (CharSequence) String.format("", userCount, TimeFormatter5.formatDate(reportTime)));

    }


    /**
     * The Runnables must be non-null; a null one throws on the first click.
     */
    private static void runShareClick(Runnable shareClickRunnable, View view) {
        shareClickRunnable.run();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void runExplanationClick(Runnable explanationClickRunnable, View view) {
        explanationClickRunnable.run();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }



}
