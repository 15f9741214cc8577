/*
 * Splits a topic list into ViewPager pages of 12, each a three-column PostTopicSelectableGroup,
 * and caps the selection at three topics across all pages. Every page shares one wrapped selection
 * listener. It blocks extra picks, keeps selectedTopics in step and then forwards to the caller's
 * listener. Pages are cached by position, so when getItemPosition forces re-instantiation on each
 * notifyDataSetChanged, the same view is added back.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.create.PostTopicSelectableGroup;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.ui.selectable.SelectableGroup;

import java.util.ArrayList;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TopicPagerAdapter extends BasePagerAdapter implements ViewPager.OnPageChangeListener {
    private final int pageSize = 12;
    private final int maxSelectable = 3;
    private final int columnCount = 3;
    private final List<Topic> topics;
    private final SelectableGroup.SelectionListener<Topic> selectionListener;
    /**
     * Relies on Topic's equals and hashCode, and its size decides isSelectionFull.
     */
    private Set<Topic> selectedTopics = new HashSet();
    private final SparseArray<PostTopicSelectableGroup> pages = new SparseArray<>();

    public boolean isSelectionFull() {
        return this.selectedTopics.size() >= 3;
    }

    public TopicPagerAdapter(List<Topic> topics, SelectableGroup.SelectionListener<Topic> listener) {
        this.topics = topics;
        this.selectionListener = new SelectableGroup.SelectionListener<Topic>() {
            // Returns true to block the selection once three topics are chosen.
            @Override
            public boolean isSelectable(Topic topic) {
                // Only an unselected topic is checked against the cap, so deselecting stays
                // possible when three are chosen.
                if (!topic.isSelected() && TopicPagerAdapter.this.isSelectionFull()) {
                    ToastUtils.showShort(R.string.moment_can_choose_three_tag);
                    return true;
                } else {
                    listener.isSelectable(topic);
                    return false;
                }
            }

            @Override
            public void onSelected(Topic topic, List<Topic> selectedItems) {
                // Reads the topic's selected flag after the group has changed it, then adds or
                // removes the topic to match.
                if (topic.isSelected()) {
                    TopicPagerAdapter.this.selectedTopics.add(topic);
                } else {
                    TopicPagerAdapter.this.selectedTopics.remove(topic);
                }

                listener.onSelected(topic, selectedItems);
            }
        };
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (CollectionUtils.isEmpty(this.topics)) {
            return null;
        } else {
            PostTopicSelectableGroup group = this.getPageView(container, position);
            container.addView(group);
            return group;
        }
    }

    /** The page at this position, made once and kept, so a selection change reaches it off screen too. */
    public PostTopicSelectableGroup getPageView(ViewGroup container, int position) {
        PostTopicSelectableGroup page = pages.get(position);
        if (page == null) {
            List<Topic> pageTopics = new ArrayList();

            // Takes up to 12 topics starting at position * 12. For example, with 30 topics, page 2
            // gets indices 24 to 29.
            for(int i = position * 12; pageTopics.size() < 12 && i < this.topics.size(); ++i) {
                pageTopics.add(this.topics.get(i));
            }

            page = this.createPage(container, pageTopics);
            pages.put(position, page);
        }
        return page;
    }

    public void refreshPages() {
        notifyDataSetChanged();
    }

    private PostTopicSelectableGroup createPage(ViewGroup container, List<Topic> pageTopics) {
        PostTopicSelectableGroup page = new PostTopicSelectableGroup(container.getContext());
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.setupTopics(pageTopics, 3, this.selectionListener);
        return page;
    }

    @Override
    public int getCount() {
        // Twelve or fewer topics, none included, give one page; otherwise the count is size / 12
        // rounded up, so 25 topics give 3 pages.
        if (this.topics.size() <= 12) {
            return 1;
        } else {
            return this.topics.size() % 12 == 0 ? this.topics.size() / 12 : this.topics.size() / 12 + 1;
        }
    }

    public void setTopicSelected(long topicId, boolean selected) {
        // Matches topics by id and updates only the set, not the topic's own flag or any page.
        // Every topic with that id is affected.
        for (Topic topic : this.topics) {
            if (topic.getId() == topicId) {
                if (selected) {
                    this.selectedTopics.add(topic);
                } else {
                    this.selectedTopics.remove(topic);
                }
            }
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the pages cache, so it can be added back later.
        container.removeView((View)object);
    }

    // Always recreate pages when the data set changes.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
