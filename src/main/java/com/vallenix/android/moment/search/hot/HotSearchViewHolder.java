/*
 * One grid cell of the hot-search list: it inflates its own item layout, binds the views through
 * ButterKnife, and fills them from a `Topic`. The rank is shown as a badge image for ranks 1 to 3
 * and as plain text otherwise. The show type picks an optional icon, and a tap opens the topic and
 * records the click with two trackers.
 */
package com.vallenix.android.moment.search.hot;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;
import unnamed.MomentRouter;

public class HotSearchViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.num_bg)
    ImageView numBg;
    @BindView(R.id.num_txt)
    TextView numTxt;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.icon)
    ImageView icon;

    public HotSearchViewHolder(ViewGroup parent) {
        // The item is inflated without attaching it to the parent; the RecyclerView adds it
        // itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_hot_search_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(Topic topic) {
        // Ranks 1 to 3 get a badge image. Any other rank, including 0 or negative, falls through
        // to the text branch, so rank 7 shows "7".
        if (topic.getRank() == 1 || topic.getRank() == 2 || topic.getRank() == 3) {
            if (topic.getRank() == 1) {
                numBg.setImageResource(R.drawable.moment_search_index1);
            } else if (topic.getRank() == 2) {
                numBg.setImageResource(R.drawable.moment_search_index2);
            } else if (topic.getRank() == 3) {
                numBg.setImageResource(R.drawable.moment_search_index3);
            }
            numBg.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the hidden view still takes up space.
            numTxt.setVisibility(View.INVISIBLE);
        } else {
            numBg.setVisibility(View.INVISIBLE);
            numTxt.setVisibility(View.VISIBLE);
            numTxt.setText(String.valueOf(topic.getRank()));
        }

        title.setText(topic.getName());

        // Reset on every bind because holders are recycled, and an earlier GONE would otherwise
        // hide the icon for later topics.
        icon.setVisibility(View.VISIBLE);
        // Show types 5, 3 and 8 each pick their own drawable. Any other type hides the icon.
        if (topic.getShowType() == 5) {
            icon.setImageResource(R.drawable.moment_new);
        } else if (topic.getShowType() == 3) {
            icon.setImageResource(R.drawable.moment_hot);
        } else if (topic.getShowType() == 8) {
            icon.setImageResource(R.drawable.moment_recommend);
        } else {
            icon.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind so it captures the current topic, not one from an
        // earlier binding.
        itemView.setOnClickListener(v -> onTopicClicked(topic, v));
    }

    private void onTopicClicked(Topic topic, View v) {
        MomentRouter.openTopicWithType(itemView.getContext(), topic.getId(), "搜索推荐");
        EventTracker.logEvent(30030025);
        // Reports the click to the Sensors Data SDK in addition to the app's own event log.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
