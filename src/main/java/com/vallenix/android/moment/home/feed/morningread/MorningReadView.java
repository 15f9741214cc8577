/*
 * Shows a feed card with a title, a fixed icon and optional body text, and opens the article's
 * detail page when the card is tapped. The constructor inflates the layout and binds the child
 * views, and bind then fills them for one article and sets up the click handling. Taps on the
 * expandable text are forwarded to the card itself, so each tap path ends in openDetail.
 */
package com.vallenix.android.moment.home.feed.morningread;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.ui.expandable.AbstractExpandableTextView;
import com.vallenix.android.moment.ui.expandable.HorizontalExpandableTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;

public class MorningReadView extends LinearLayout {
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.content)
    HorizontalExpandableTextView contentView;

    public MorningReadView(Context context) {
        this(context, null);
    }

    public MorningReadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MorningReadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view must come before ButterKnife.bind, because the binding looks up
        // title, icon and content by id among the inflated children and fails if any is absent.
        LayoutInflater.from(context).inflate(R.layout.moment_post_morning_read_item, this);
        ButterKnife.bind(this);
    }

    public void bind(final long articleId, String title, String content) {
        titleView.setText(title);
        ImageLoader.with(icon.getContext())
                .load(R.drawable.moment_article_share_icon)
                .apply(new ImageOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(5.0F))))
                .into(icon);
        if (StringUtils2.isEmpty((CharSequence) content)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            // Expansion is switched off, so the text only displays. Both listener callbacks call
            // performClick on the card, which runs the click listener set below and so opens the
            // detail page.
            contentView.setExpandable(false);
            contentView.setText(content);
            contentView.setOnExpandedListener(new AbstractExpandableTextView.OnExpandedListener() {

                @Override
                public void onExpandChanged(boolean expand, boolean byUser) {
                    MorningReadView.this.performClick();
                }

                @Override
                public void onContentClick() {
                    MorningReadView.this.performClick();
                }
            });
        }
        // This is set on every bind so the lambda captures the current articleId, and a reused
        // view opens the latest article rather than an earlier one.
        setOnClickListener(view -> openDetail(articleId, view));
    }

    private void openDetail(long articleId, View view) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format(Locale.US, "/moment/article/detail/%d", articleId))
                .setRequestCode(1993)
                .build();
        Router.getInstance().open(getContext(), request);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
