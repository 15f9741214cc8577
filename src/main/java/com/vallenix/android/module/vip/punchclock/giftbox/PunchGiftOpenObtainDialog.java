/*
 * Shows an award the user has just obtained. createDialog reads the award and activity id from the
 * fragment arguments, inflates the layout, wires the close and view-award buttons, binds the
 * fields through ButterKnife, and then fills them via showAward. showAward picks one of three
 * layouts by award type: coupon (1), trial member (2) or coin (3). View award routes to the
 * activity's award list.
 */
package com.vallenix.android.module.vip.punchclock.giftbox;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.data.PunchAward;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AwardFormatter;
import unnamed.RouteRequest;
import unnamed.Router;
import java.util.Locale;

public class PunchGiftOpenObtainDialog extends FbDialogFragment {

    private int activityId;
    private PunchAward award;

    @BindView(R.id.rmb)
    TextView rmb;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.discount)
    TextView discount;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.coupon)
    ImageView coupon;
    @BindView(R.id.award_name)
    TextView awardName;
    @BindView(R.id.award_period)
    TextView awardPeriod;

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        // getArguments() must be non-null. A missing award leaves award null and showAward returns
        // without changes, while a missing id reads as 0.
        award = (PunchAward) getArguments().getSerializable(PunchAward.class.getName());
        activityId = getArguments().getInt("activity_id");
        final Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        View view = LayoutInflater.from(getFbActivity()).inflate(R.layout.punch_gift_open_obtain_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        view.findViewById(R.id.close_box).setOnClickListener(this::onCloseClick);
        view.findViewById(R.id.view_award).setOnClickListener(this::onViewAwardClick);
        // Binding has to happen before showAward, because showAward writes the bound views and
        // would otherwise hit null fields.
        ButterKnife.bind(this, view);
        showAward(award);
        return dialog;
    }

    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onViewAwardClick(View v) {
        // With activityId 42 the URL is "/member/punch_clock/punch_awards/42". Locale.US keeps the
        // digits ASCII under any device locale.
        Router.getInstance().open(getContext(),
                new RouteRequest.Builder().setUrl(String.format(Locale.US, "/member/punch_clock/punch_awards/%d", activityId)).build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void showAward(PunchAward model) {
        // A null model leaves every view at its layout defaults.
        if (model == null) {
            return;
        }
        PunchAward.AwardItem content = model.content;
        if (model.type == 1) {
            // The containsKey check avoids unboxing a null from get. A non-positive resource keeps
            // the layout's default image.
            if (AwardFormatter.couponIcons.containsKey(content.getType())) {
                int res = AwardFormatter.couponIcons.get(content.getType());
                if (res > 0) {
                    coupon.setImageResource(res);
                }
            }
            awardName.setText(content.getSubTitle());
            type.setText(content.getTitle());
            awardPeriod.setText(AwardFormatter.formatValidTime(content));
            awardPeriod.setVisibility(View.VISIBLE);

            price.setText(AwardFormatter.formatPrice(content));
            // Coupon subtype 3 hides the currency sign and shows the discount view; every other
            // subtype shows the sign. The discount text itself is not set in this branch.
            rmb.setVisibility(content.getType() != 3 ? View.VISIBLE : View.GONE);
            // Each branch sets the discount size explicitly, so calling showAward again does not
            // keep the previous branch's size.
            discount.setTextSize(15f);
            discount.setVisibility(content.getType() == 3 ? View.VISIBLE : View.GONE);
        } else if (model.type == 2) {//试用会员
            coupon.setImageResource(R.drawable.punch_trial_member);
            awardName.setText(content.title);
            // The type line is cleared so that text from an earlier call does not remain.
            type.setText("");
            awardPeriod.setText(R.string.punch_trial_member_add_tip);
            awardPeriod.setVisibility(View.VISIBLE);

            // For a trial member the big number is the period, followed by the day unit. For
            // example, a period of 7 shows "7" plus that unit.
            price.setText(String.valueOf(content.period));
            rmb.setVisibility(View.GONE);
            discount.setVisibility(View.VISIBLE);
            discount.setTextSize(18f);
            discount.setText(R.string.punch_day_unit);
        } else if (model.type == 3) {//高阶币
            coupon.setImageResource(R.drawable.punch_fen_coin);
            awardName.setText(content.title);
            type.setText(R.string.punch_common_use);
            awardPeriod.setVisibility(View.GONE);

            // Any award type other than 1, 2 or 3 matches no branch and leaves the views
            // unchanged.
            price.setText(String.valueOf(content.amount));
            rmb.setVisibility(View.GONE);
            discount.setVisibility(View.VISIBLE);
            discount.setTextSize(15f);
            discount.setText(R.string.punch_ge_unit);
        }
    }

}
