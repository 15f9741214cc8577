/*
 * One row of the week report showing a keypoint name, its practice speed, an arrow image and the
 * amount the speed changed. init inflates the row layout into this view, then binds the public
 * annotated fields, which callers set directly.
 */
package com.vallenix.android.uni.feature.weekreport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;

public class PracticeSpeedChangeView extends FbLinearLayout {

    @ViewId(R.id.keypoint)
    public TextView keypointView;
    @ViewId(R.id.keypoint_practice_speed)
    public TextView keypointPracticeSpeedView;
    @ViewId(R.id.speed_change_arrow)
    public ImageView speedChangeArrow;
    @ViewId(R.id.speed_change_number)
    public TextView speedChangeNumberView;

    public PracticeSpeedChangeView(Context context) {
        super(context);
    }

    @Override
    protected final void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.init(context, layoutInflater, attributeSet);
        layoutInflater.inflate(R.layout.practice_speed_change_view, this, true);
        Injector.inject(this, this);
    }
}
