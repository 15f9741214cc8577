/*
 * Hosts a SelectableGroup of ArticleTag items inside an inflated layout and leaves the item
 * layout, the per-item binding and the group options to subclasses. Call setSelectionListener
 * before bindTags, because bindTags hands the listener's current value to the group's setup at
 * that moment. bindTags builds an ItemFactory from getLayoutId, passes it to setup, and then
 * supplies the tag list. Each TagViewHolder created by that factory forwards refreshState to the
 * subclass's bindItemView, so subclasses draw items straight from ArticleTag state.
 */
package com.vallenix.android.moment.home.zhaokao.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.ui.selectable.SelectableGroup;

import java.util.List;

import unnamed.SelectableViewHolder;
import unnamed.ViewHolderFactory;

public abstract class BaseFilterGroup extends FbLinearLayout {

    @BindView(R.id.selectable_group)
    SelectableGroup<ArticleTag> selectableGroup;

    /**
     * Read only inside bindTags, so replacing it later has no effect on a group that is already
     * set up.
     */
    private SelectableGroup.SelectionListener<ArticleTag> selectionListener;
    /**
     * The same list last passed to bindTags, kept so callers can read the bound tags back.
     */
    public List<ArticleTag> tags;

    public BaseFilterGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseFilterGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFilterGroup(Context context) {
        super(context);
    }

    public void setSelectionListener(SelectableGroup.SelectionListener<ArticleTag> selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflation must come before ButterKnife.bind, because the bind looks up the required
        // selectable_group view in this hierarchy.
        inflater.inflate(R.layout.moment_zhaokao_filter_group, this);
        ButterKnife.bind(this);
    }

    public void bindTags(List<ArticleTag> tags, boolean isMultiSelect) {
        this.tags = tags;
        // Each call runs setup again with a fresh factory and options built from isMultiSelect, so
        // one group can be rebound with a different selection mode.
        selectableGroup.setup(new ItemFactory(getLayoutId()), selectionListener, createGroupConfig(isMultiSelect));
        selectableGroup.setItems(tags);
    }

    /**
     * 滚到指定位置
     *
     * @param index 位置
     */
    public void scrollToIndex(int index) {
        selectableGroup.scrollToPosition(index);
    }

    public void clearSelection() {
        selectableGroup.clearSelection();
    }

    /**
     * Builds the group options from the selection mode the caller picked in bindTags.
     */
    protected abstract SelectableGroup.Options createGroupConfig(boolean isMultiSelect);

    /**
     * Layout resource that every item view holder inflates.
     */
    protected abstract int getLayoutId();

    /**
     * Called on each refreshState, so it has to set every visual state from the tag and not only
     * the first-time content.
     */
    protected abstract void bindItemView(View itemView, ArticleTag tag);

    /**
     * Captures the layout id once per bindTags call and uses it for every holder it creates.
     */
    class ItemFactory implements ViewHolderFactory<ArticleTag> {

        private int layoutId;

        private ItemFactory(int layoutId) {
            this.layoutId = layoutId;
        }

        @Override
        public SelectableViewHolder<ArticleTag> createViewHolder(ViewGroup parent) {
            return new TagViewHolder(parent, layoutId);
        }
    }

    class TagViewHolder extends SelectableViewHolder<ArticleTag> {

        private TagViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        /**
         * Delegates to the outer group, which is why the holder is an inner class and not a static
         * one.
         */
        @Override
        protected void refreshState(ArticleTag data) {
            bindItemView(itemView, data);
        }
    }
}
