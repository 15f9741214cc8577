/*
 * Shows a member-price hint for a lecture. bindDiscount fills an optional icon, the sale slogan,
 * the discounted price and a button label from a Lecture.Discount. It wires the button so a click
 * logs an event, opens the discount's jump path through the router with a tracking source, and
 * reports the click to the analytics helper. A null discount hides the whole view.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ke.R;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;
import unnamed.CourseSetManager;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.RouteRequest;
import unnamed.Router;

public class LectureDetailMemberHintView extends FbLinearLayout {

    @BindView(R.id.member_type_icon)
    ImageView iconIv;

    @BindView(R.id.member_price_info)
    TextView infoTv;

    @BindView(R.id.member_price)
    TextView priceTv;

    @BindView(R.id.show_member_intro)
    RoundCornerButton showMemberIntroBtn;

    public LectureDetailMemberHintView(Context context) {
        super(context);
    }

    public LectureDetailMemberHintView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LectureDetailMemberHintView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override // com.vallenix.android.common.ui.container.FbLinearLayout
    public void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.init(context, layoutInflater, attributeSet);
        layoutInflater.inflate(R.layout.adapter_lecture_detail_member_hint, this, true);
        ButterKnife.bind(this);
    }

    public void bindDiscount(final Lecture.Discount discount, long j, String str) {
        // Nothing else is touched on this path, so the child views keep whatever an earlier bind
        // put in them.
        if (discount == null) {
            setVisibility(View.GONE);
            return;
        }
        // An empty icon hides the image instead of loading nothing into it; a non-empty one is
        // shown and loaded through ImageLoader.
        if (CollectionUtils2.isEmpty(discount.getIcon())) {
            this.iconIv.setVisibility(View.GONE);
        } else {
            this.iconIv.setVisibility(View.VISIBLE);
            ImageLoader.with(this)
                    .load(discount.getIcon())
                    .into(this.iconIv);
        }
        this.infoTv.setText(discount.getSaleSlogan());
        // The price is shown as String.valueOf of its raw value, with no currency sign or
        // formatting added.
        this.priceTv.setText(String.valueOf(discount.getDiscountedPrice()));
        this.showMemberIntroBtn.setText(discount.getJumpSlogan());

        // The lambda captures discount, j and str, so each bind replaces the previous listener and
        // a click uses the values of the latest bind.
        this.showMemberIntroBtn.setOnClickListener(
                view -> onJumpClick(discount, j, str, view));
    }

    private void onJumpClick(Lecture.Discount discount, long j, String str, View view) {
        openMemberPage(discount.getJumpPath(), j, str);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openMemberPage(String str, long j, String str2) {
        EventTracker.logEvent(20015002L, "course", CourseSetManager.getInstance().getCurrentPrefix());
        RouteRequest build = new RouteRequest.Builder().setUrl(str)
                .putParam("fb_source", "member_price_" + str2 + '_' + j)
                .build();
        Router.getInstance().open(getContext(), build);
    }
}
