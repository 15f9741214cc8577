/*
 * A banner view that inflates its own layout into itself, then shows a rounded image, a hint line
 * and a link. A tap on the link runs an optional callback and records the click. setBanner
 * supplies the content and the callback, while setGoDetailVisible shows or hides the link on its
 * own, so callers set both.
 */
package com.vallenix.android.module.vip.punchclock.rank;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.vip.punchclock.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils2;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.ValueMapper;

public class AwardDesBannerView extends LinearLayout {

    @BindView(R.id.top_bg)
    ImageView topBg;

    @BindView(R.id.award_hint)
    TextView awardHint;

    @BindView(R.id.go_detail)
    TextView goDetail;

    public AwardDesBannerView(Context context) {
        this(context, null);
    }

    public AwardDesBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AwardDesBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view before ButterKnife.bind, so the three fields can
        // be found among its children.
        LayoutInflater.from(context).inflate(R.layout.punch_award_des_banner_view, this);
        ButterKnife.bind(this);
    }

    public void setBanner(String bannerImgUrl, String awardHintText, ValueMapper<Void, Void> onDetail) {
        // An empty or null URL skips loading and leaves whatever image was shown before; loaded
        // images get 8dp corners, converted to pixels.
        if (!TextUtils.isEmpty(bannerImgUrl)) {
            ImageLoader.with(topBg)
                    .load(bannerImgUrl)
                    .apply(new ImageOptions()
                            .transform(new RoundedCorners(DensityUtils2.dp2px(8.f))))
                    .into(topBg);
        }
        awardHint.setText(awardHintText);
        // Each call replaces the listener, so the latest onDetail wins; a null onDetail makes a
        // tap do only the tracking.
        goDetail.setOnClickListener(v -> {
            onGoDetailClick(onDetail, v);
        });
    }

    private static void onGoDetailClick(ValueMapper<Void, Void> onDetail, View v) {
        if (onDetail != null) {
            onDetail.apply(null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setGoDetailVisible(boolean hasDetail) {
        goDetail.setVisibility(hasDetail ? VISIBLE : GONE);
    }
}
