/*
 * Shows a shared morning-read article as a list row: bind fills the title, loads a fixed rounded
 * icon, shows or hides the body text, and routes taps on the row or its text to openDetail, which
 * opens the article's detail page through the router. Views are looked up once in the constructor,
 * so bind can run again on a recycled holder and simply overwrites text, visibility and listeners.
 */
package com.vallenix.android.moment.article.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.ui.expandable.AbstractExpandableTextView;
import com.vallenix.android.moment.ui.expandable.HorizontalExpandableTextView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.Locale;

import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.DensityUtils;
import unnamed.StringUtils;
import unnamed.ImageLoader;

public class MorningReadPostViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.content)
    HorizontalExpandableTextView contentView;

    public MorningReadPostViewHolder(View itemView) {
        super(itemView);
        // Fills the three annotated fields from itemView; it must run before bind, which reads
        // them directly.
        ButterKnife.bind(this, itemView);
    }

    public void bind(long articleId, String title, String content) {
        titleView.setText(title);
        // The icon is always the same drawable; center crop runs before the rounded corners, so
        // the 5 dp rounding is applied to the cropped bitmap rather than to the source image's
        // edges.
        ImageLoader.with(icon.getContext())
                .load(Integer.valueOf(R.drawable.moment_article_share_icon))
                .apply(new RequestOptions().transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(5.0F))}))
                .into(icon);
        // Empty content hides the view entirely instead of leaving a blank gap; the else branch
        // sets VISIBLE again because a recycled holder may have been hidden by an earlier bind.
        if (StringUtils.isEmpty((CharSequence) content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setExpandable(false);
            contentView.setText(content);
            // Both text callbacks forward to the row's own click, so tapping the body text opens
            // the detail page instead of being consumed by the text view.
            contentView.setOnExpandedListener(new AbstractExpandableTextView.OnExpandedListener() {
                @Override
                public void onContentClick() {
                    itemView.performClick();
                }

                @Override
                public void onExpandChanged(boolean expanded, boolean changed) {
                    itemView.performClick();
                }
            });
        }
        itemView.setOnClickListener(v -> {
            openDetail(articleId, v);
        });
    }

    private void openDetail(long articleId, View v) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.US,"/moment/article/detail/%d", articleId))
                .setRequestCode(1993)
                .build();
        Router.getInstance().open(itemView.getContext(), request);
    }
}
