/*
 * Renders one row of a user's post list: a date stamp, the view count, pinned-post markers, the
 * post content and its action bar. The constructor inflates the row and passes the content view
 * the horizontal space taken by the panel margins. bind runs for each position with the index of
 * the last pinned post. That index places the top spacer and the divider that closes the pinned
 * block. The feedback button runs the filter's primary action.
 */
package com.vallenix.android.moment.post.homepage.post;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.viewholder.PostActionsView;
import com.vallenix.android.moment.home.feed.viewholder.PostContentView;
import com.vallenix.android.moment.post.data.Post;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Calendar;

import unnamed.DensityUtils2;
import unnamed.PostActionFilters;

public class UserPostsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.top_container)
    View topContainer;
    @BindView(R.id.top_dot)
    View topDot;
    @BindView(R.id.top_first)
    View topFirst;
    @BindView(R.id.day_of_month)
    TextView dayOfMonth;
    @BindView(R.id.month)
    TextView month;
    @BindView(R.id.feedback)
    View feedbackView;
    @BindView(R.id.moment_post_item_panel)
    View momentPostItemPanel;
    @BindView(R.id.view_count)
    TextView viewCount;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.space)
    View space;

    @BindView(R.id.post_content_view)
    PostContentView postContentView;
    @BindView(R.id.post_actions_view)
    PostActionsView postActionsView;

    public UserPostsViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_post_main_page_item,
                parent, false));
        ButterKnife.bind(this, itemView);
        ConstraintLayout.LayoutParams layoutParams
                = (ConstraintLayout.LayoutParams) momentPostItemPanel.getLayoutParams();
        int horizontalMargin = layoutParams.leftMargin + layoutParams.rightMargin +
                DensityUtils2.dp(30);
        // The content view gets the summed margin once, when the holder is created, not on each
        // bind.
        postContentView.setHorizontalMargin(horizontalMargin);
    }

    public void bind(int lastPostIndex, int index, Post post, PostActionFilters filter) {
        // The spacer shows above the first row and above the row right after the pinned block. For
        // example, with pinned rows 0 and 1, lastPostIndex is 1, so rows 0 and 2 get it.
        if (index == 0 || index == lastPostIndex + 1) {
            space.setVisibility(View.VISIBLE);
        } else {
            space.setVisibility(View.GONE);
        }

        if (!post.isTop()) {
            topContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            dayOfMonth.setTextSize(24);
        } else {
            topContainer.setVisibility(View.VISIBLE);
            // The first pinned row shows the topFirst marker; later pinned rows show the dot.
            topDot.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
            topFirst.setVisibility(index == 0 ? View.VISIBLE : View.GONE);

            // The divider shows only under the row at lastPostIndex, closing the pinned block.
            if (lastPostIndex == index) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }

            dayOfMonth.setTextSize(12);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(post.getIssuedTime());
        // Calendar months count from 0, hence the +1. The date uses the device's default time
        // zone.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        dayOfMonth.setText(String.valueOf(currentDay));
        // The month reads like "/3月" for March.
        month.setText(String.format("/%d月", currentMonth));

        viewCount.setText(String.valueOf(post.getReadNum()));
        feedbackView.setOnClickListener(v -> onFeedbackClick(filter, post, v));

        postContentView.bind(post, filter);
        postActionsView.bind(post, filter);
    }

    private static void onFeedbackClick(PostActionFilters filter, Post post, View v) {
        Boolean ret = filter.primaryFilter.apply(post);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
