/*
 * Shows one Label as a row with its name, a difficulty line and a paper count, each count filled
 * through a formatted string resource. init inflates the layout, applies 10 dip horizontal and 15
 * dp vertical padding, centres children vertically and injects the views. After that, render can
 * be called any number of times to refill the three texts.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.UIConst;
import com.vallenix.android.kyzz.data.Label;

public class LabelItem extends FbLinearLayout {

    private static final int PADDING_H = UIConst.PADDING_10DIP;
    private static final int PADDING_V = UIUtils.dip2pix(15);

    @ViewId(R.id.text_title)
    private TextView titleView;

    @ViewId(R.id.text_status)
    private TextView difficultyView;

    @ViewId(R.id.text_count)
    private TextView countView;


    public LabelItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LabelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_label_item, this, true);
        setPadding(PADDING_H, PADDING_V, PADDING_H, PADDING_V);
        setGravity(Gravity.CENTER_VERTICAL);
        // Runs after inflate, so the @ViewId lookups are made against the inflated children.
        Injector.inject(this, this);
    }

    public void render(Label label) {
        titleView.setText(label.getName());
        // Both lines dereference getLabelMeta, so a label passed here needs its meta present.
        difficultyView.setText(getContext().getString(R.string.paper_label_desc, label.getLabelMeta().getDifficulty()));
        countView.setText(getContext().getString(R.string.paper_count, label.getLabelMeta().getPaperCount()));
    }
}
