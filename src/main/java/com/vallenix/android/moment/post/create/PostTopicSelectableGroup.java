/*
 * Shows a grid of Topic items the user can toggle, each drawn as its name between # signs.
 * setupTopics configures the SelectableGroup with multi-select, deselection and 15dp gaps, hands
 * it the list and keeps that same list. setTopicSelected flips the selected flag on the matching
 * Topic in that list and pushes the whole list back so the rows redraw. The Topic objects
 * themselves carry the selection state that TopicViewHolder reads.
 */
package com.vallenix.android.moment.post.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.ui.selectable.SelectableGroup;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.SelectableViewHolder;
import unnamed.ViewHolderFactory;

public class PostTopicSelectableGroup extends FbLinearLayout {

    @BindView(R.id.selectable_group)
    SelectableGroup<Topic> selectableGroup;

    /**
     * The same list instance given to selectableGroup. It is null until setupTopics runs, so
     * setTopicSelected must not be called before then.
     */
    private List<Topic> topics;

    public PostTopicSelectableGroup(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.moment_post_tag_group, this);
        ButterKnife.bind(this);
    }

    public void setupTopics(List<Topic> topics, int spanCount, SelectableGroup.SelectionListener<Topic> selectionListener) {
        // spanCount sets the number of columns. dp2px converts 15dp to pixels for the screen
        // density, so the gaps scale with the device.
        SelectableGroup.Options options = new SelectableGroup.Options.Builder()
                .setSpanCount(spanCount)
                .setHorizontalSpacing(DensityUtils.dp2px(15f))
                .setVerticalSpacing(DensityUtils.dp2px(15f))
                .setMultiSelect(true)
                .setDeselectable(true)
                .build();
        // Every item is inflated from moment_post_tag_item through TopicViewHolderFactory.
        selectableGroup.setup(new TopicViewHolderFactory(R.layout.moment_post_tag_item),
                selectionListener,
                options);
        selectableGroup.setItems(topics);
        this.topics = topics;
    }

    static class TopicViewHolderFactory implements ViewHolderFactory<Topic> {
        private int layoutRes;

        private TopicViewHolderFactory(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        @Override
        public SelectableViewHolder<Topic> createViewHolder(ViewGroup parent) {
            return new TopicViewHolder(parent, layoutRes);
        }
    }

    static class TopicViewHolder extends SelectableViewHolder<Topic> {
        private TopicViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
        }

        @Override
        protected void refreshState(Topic item) {
            // Mirrors the topic's selected flag onto the item view, then sets the title; a topic
            // named Math shows as #Math#.
            itemView.setSelected(item.isSelected());
            ((TextView) itemView.findViewById(R.id.title)).setText("#".concat(item.getName()).concat("#"));
        }
    }

    /**
     * Changes only the first topic whose id matches. If none matches, nothing changes, but the
     * list is still set again on selectableGroup.
     */
    public void setTopicSelected(long topicId, boolean selected) {
        for (Topic topic : topics) {
            if (topic.getId() == topicId) {
                topic.setSelected(selected);
                break;
            }
        }
        selectableGroup.setItems(topics);
    }
}
