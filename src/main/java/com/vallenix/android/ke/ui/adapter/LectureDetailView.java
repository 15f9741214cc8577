/*
 * Shows a lecture's title, time, episode count, address and a tag image inflated from
 * adapter_lecture_detail. Only the consult button has a getter, so callers can attach its click
 * handling; the other bound views are reached as package-private fields.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ke.R;

public class LectureDetailView extends FbLinearLayout {
    private static final Object TAG = LectureDetailView.class.getSimpleName();
    @BindView(R.id.lecture_address)
    TextView address;
    @BindView(R.id.address_container)
    ViewGroup addressContainer;
    @BindView(R.id.lecture_consult_btn)
    Button consultButton;
    @BindView(R.id.lecture_detail_episode_count)
    TextView episodeCountView;
    @BindView(R.id.tag_xianxia)
    ImageView tagXianXia;
    @BindView(R.id.lecture_detail_time)
    TextView timeView;
    @BindView(R.id.lecture_detail_title)
    TextView titleView;

    public LectureDetailView(Context context) {
        super(context);
    }

    @Override // com.vallenix.android.common.ui.container.FbLinearLayout
    public void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.init(context, layoutInflater, attributeSet);
        // Inflating with attachToRoot true must come before ButterKnife.bind, which finds the ids
        // among the children just added.
        layoutInflater.inflate(R.layout.adapter_lecture_detail, this, true);
        ButterKnife.bind(this);
    }

    public Button getConsultButton() {
        return this.consultButton;
    }
}
