/*
 * Renders one row of the hot-search ranking. The constructor inflates the row layout and binds its
 * views. bind paints the row from a Topic: a tinted background when the id equals currentId, a
 * medal image for ranks 1 to 3 or a generic badge with the rank number otherwise, the name with an
 * optional trailing icon picked by showType, the read count and a trend marker. Clicking the row
 * opens the topic, logs a tracking event and reports the click to Sensors Data.
 */
package com.vallenix.android.moment.topic.rank;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.MomentRouter;

public class HotSearchRankViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.num_bg)
    ImageView numBg;
    @BindView(R.id.num_txt)
    TextView numTxt;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.heat_num)
    TextView heatNum;
    @BindView(R.id.trend)
    View trend;
    @BindView(R.id.content_container)
    View contentContainer;

    public HotSearchRankViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_hot_search_rank_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(final Topic topic, int currentId) {
        // The else branch resets the background, because a recycled holder would otherwise keep
        // the highlight from an earlier topic.
        if (topic.getId() == currentId) {
            contentContainer.setBackgroundColor(0x0FFF4757);
        } else {
            contentContainer.setBackgroundResource(R.color.transparent);
        }

        // Ranks 1 to 3 show only the medal, and the number is made INVISIBLE rather than GONE, so
        // the row keeps its layout space.
        if (topic.getRank() == 1 || topic.getRank() == 2 || topic.getRank() == 3) {
            if (topic.getRank() == 1) {
                numBg.setImageResource(R.drawable.moment_search_rank1);
            } else if (topic.getRank() == 2) {
                numBg.setImageResource(R.drawable.moment_search_rank2);
            } else if (topic.getRank() == 3) {
                numBg.setImageResource(R.drawable.moment_search_rank3);
            }
            numBg.setVisibility(View.VISIBLE);
            numTxt.setVisibility(View.INVISIBLE);
        } else {
            // Any other rank, including 0 or a negative value, shows the generic badge with the
            // number printed; e.g. rank 7 shows "7".
            numBg.setImageResource(R.drawable.moment_search_rank_other);
            numBg.setVisibility(View.VISIBLE);
            numTxt.setVisibility(View.VISIBLE);
            numTxt.setText(String.valueOf(topic.getRank()));
        }
        // 0 means no icon; showType 5, 3 and 8 choose the new, hot and recommend drawables, and
        // any other value adds nothing.
        int imgId = 0;
        if (topic.getShowType() == 5) {
            imgId = R.drawable.moment_new;
        } else if (topic.getShowType() == 3) {
            imgId = R.drawable.moment_hot;
        } else if (topic.getShowType() == 8) {
            imgId = R.drawable.moment_recommend;
        }

        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(topic.getName());
        // Resource ids are positive, so a value above 0 means an icon was chosen; it follows a 5
        // dp gap after the name.
        if (imgId > 0) {
            spanUtils.appendSpace(DensityUtils2.dpToPx(5.0F))
                    .appendImage(imgId, 2);
        }
        title.setText(spanUtils.create());
        heatNum.setText(String.valueOf(topic.getReadNum()));
        trend.setVisibility(topic.isTrendUp() ? View.VISIBLE : View.INVISIBLE);
        // Set again on every bind so the click uses the topic shown now, not one from an earlier
        // binding.
        itemView.setOnClickListener(view -> onItemClick(topic, view));
    }

    private void onItemClick(Topic topic, View v) {
        MomentRouter.openTopicWithType(itemView.getContext(), topic.getId(), "热搜榜单");
        EventTracker.logEvent(30030027L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
