/*
 * One row of the week report that shows a keypoint label, a horizontal histogram of accuracy
 * change and last week's accuracy. init inflates the row layout into this view and then binds the
 * annotated fields, which are public so the owning screen can fill them directly.
 */
package com.vallenix.android.uni.feature.weekreport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.ui.chart.HorizontalHistogramView;

public class KeypointAccuracyView extends FbLinearLayout {

    @ViewId(R.id.keypoint_label)
    public TextView keypointLabelView;
    @ViewId(R.id.accuracy_change)
    public HorizontalHistogramView accuracyChangeView;
    @ViewId(R.id.last_week_accuracy)
    public TextView lastWeekAccuracyView;

    public KeypointAccuracyView(Context context) {
        super(context);
    }

    @Override
    protected final void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.init(context, layoutInflater, attributeSet);
        layoutInflater.inflate(R.layout.keypoint_accuracy_view, this, true);
        Injector.inject(this,this);
    }
}
