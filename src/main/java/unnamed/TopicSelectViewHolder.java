/*
 * Row for one selectable topic. bindWithExclusion marks a topic invalid when its id is in
 * excludedIds; an invalid topic gets a disabled title and post count and a title without
 * highlights. A tap passes a valid topic to the callback and shows a short toast for an invalid
 * one. bind does the same with an empty exclusion list, so every topic is valid there.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TopicSelectViewHolder extends RecyclerView.ViewHolder {
    public TopicSelectViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_select_topic_item, parent, false));
    }

    public void bind(Topic topic,
                     ValueConsumer<Topic> callback) {
        bindWithExclusion(new ArrayList<>(), topic, callback);
    }

    public void bindWithExclusion(List<Integer> excludedIds, Topic topic,
                     ValueConsumer<Topic> callback) {
        // A null or empty exclusion list makes every topic valid.
        boolean isValidTopic = CollectionUtils.isEmpty(excludedIds) ||
                !excludedIds.contains(topic.getId());
        boolean finalIsValidTopic = isValidTopic;
        // With isValidTopic false, formatTitle drops the highlights but keeps the # wrapping and
        // the new badge.
        new ViewBinder(itemView)
                .setText(R.id.title, TopicTitleFormatter.formatTitle(topic, isValidTopic))
                .setEnabled(R.id.title, isValidTopic)
                .setText(R.id.post_num, String.format(Locale.CHINESE, "%d 讨论", topic.getPostNum()))
                .setEnabled(R.id.post_num, isValidTopic)
                .setOnClickListener(R.id.item, v -> onTopicClick(finalIsValidTopic, callback, topic, v));
    }

    private static void onTopicClick(boolean isValidTopic,
                                     ValueConsumer<Topic> callback, Topic topic, View v) {
        if(isValidTopic) {
            callback.accept(topic);
        } else {
            ToastUtils.showShort(R.string.moment_same_topic_tip);
        }
        // The click is reported to analytics on both branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
