/*
 * One subject row on the quota page. bindQuota shows the subject title, then picks one of two
 * states from the remaining quota. With quota left it shows the duration, an expiry date colored
 * by how near it is and a reserve button. Otherwise it shows a no-quota message and a buy button.
 * Taps go to the SubjectActionListener passed in.
 */
package com.vallenix.android.one_to_one.quota;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.one_to_one.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.PercentFormatter;

public class MyQuotaSubjectItemView extends FbLinearLayout {
    @BindView(R.id.subject_title)
    TextView subjectTitleView;
    @BindView(R.id.quota)
    TextView quotaView;
    @BindView(R.id.reservation)
    TextView reservationView;
    @BindView(R.id.buy)
    TextView buyView;
    @BindView(R.id.expire_time)
    TextView expireTime;


    public MyQuotaSubjectItemView(Context context) {
        super(context);
    }

    public MyQuotaSubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyQuotaSubjectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // With attachToRoot true, the row layout is inflated into this view, and the returned
        // root, this view, is what the fields are bound from.
        ButterKnife.bind(inflater.inflate(R.layout.o2o_my_quota_subject_item_view,
                this,
                true));
    }

    /**
     * subjectQuota and its subject must be non-null. actionListener may be null, and then taps are
     * only tracked.
     */
    public void bindQuota(SubjectQuota subjectQuota, final SubjectActionListener actionListener) {
        subjectTitleView.setText(subjectQuota.getSubject().getTitle());
        // Only a strictly positive quota counts as available; zero or a negative value takes the
        // buy branch.
        if (subjectQuota.getQuota() > 0) {
            quotaView.setText(String.format("可用时长：%s", PercentFormatter.formatDuration(subjectQuota.getQuota())));
            expireTime.setText(String.format("有效期至%s", PercentFormatter.formatDate(subjectQuota.getExpireTime())));
            // expireTime is compared as epoch milliseconds against 7 × 24 × 3600 × 1000 =
            // 604,800,000 ms, which is seven days. An expiry eight days away gets the first color,
            // and one six days away or already past gets the second.
            if ((subjectQuota.getExpireTime() - System.currentTimeMillis()) > 7 * 24 * 3600 * 1000L) {
                expireTime.setTextColor(Color.parseColor("#B1B5B9"));
            } else {
                expireTime.setTextColor(Color.parseColor("#FF722C"));
            }
            reservationView.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onReservationClick(subjectQuota);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Each branch sets all three visibilities, so the row is correct whichever state it
            // showed before.
            expireTime.setVisibility(View.VISIBLE);
            reservationView.setVisibility(View.VISIBLE);
            buyView.setVisibility(View.GONE);
        } else {
            quotaView.setText("无可用时长");
            // Only the visible button gets a listener; the hidden one keeps any listener from an
            // earlier bind.
            buyView.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onBuyClick(subjectQuota);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            expireTime.setVisibility(View.GONE);
            reservationView.setVisibility(View.GONE);
            buyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both methods are default no-ops, so a caller can override only the action it handles.
     */
    public interface SubjectActionListener {
        default void onReservationClick(SubjectQuota subjectQuota) {
        }

        default void onBuyClick(SubjectQuota subjectQuota) {
        }
    }
}
