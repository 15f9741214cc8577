/*
 * A dialog that lists filter tag groups, one FilterGroup view for each FilterTag. The ArticleTag
 * objects in filterTags hold the selected and enabled state, and this class changes them in place;
 * groups are then rebuilt or refreshed to show those changes. onCreate inflates the layout and
 * builds the groups. Each tag tap passes through onTagSelected, which applies the rule linking tag
 * 4031 of type 6 to the type 7 tags before calling the caller's select listener. Taps on reset,
 * confirm and the mask run resetSelection, the Listener and dismiss.
 */
package com.vallenix.android.moment.home.zhaokao.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.moment.home.zhaokao.data.FilterTag;
import com.vallenix.android.ui.selectable.SelectableGroup;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.DisplayHelper;
import unnamed.EventLogger;
import unnamed.WindowHelper;

public class FilterDialog extends BaseDialog {
    /**
     * The caller passes this list in and the dialog edits its tags in place, so the caller sees
     * every change in selection and enabled state.
     */
    private final List<FilterTag> filterTags;
    private final SelectableGroup.SelectListener<ArticleTag> selectListener;

    private Listener listener;

    @BindView(R.id.dialog_container)
    ViewGroup dialogContainer;
    @BindView(R.id.filter_container)
    LinearLayout filterContainer;
    @BindView(R.id.reset)
    TextView resetView;
    @BindView(R.id.confirm)
    TextView confirmView;
    @BindView(R.id.mask_view)
    View maskView;

    // 顶部padding
    private final int topPadding;
    // 上次选中的类型 6 标签 id
    long selectedTagId;

    /**
     * topPadding is applied to the container in onCreate, and every view field stays null until
     * onCreate binds them.
     */
    public FilterDialog(@NonNull Context context, DialogManager dialogManager,
                        int topPadding,
                        List<FilterTag> filterTags,
                        SelectableGroup.SelectListener<ArticleTag> selectListener) {
        super(context, dialogManager, null, R.style.Fb_Dialog);
        this.topPadding = topPadding;
        this.filterTags = filterTags;
        this.selectListener = selectListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // A dim amount of 0 together with the transparent background means the dialog window
            // does not darken the screen behind it.
            getWindow().setDimAmount(0);
            WindowHelper.setupWindow(getWindow());
        }
    }

    /**
     * Only the first FilterTag whose type matches is changed. For example, setTypeEnabled(7,
     * false) disables every type 7 tag and leaves only the exclusive ones selected. The on-screen
     * group is found through the view tag that populateGroups sets to the type, and if no group
     * matches, only the data changes.
     */
    public void setTypeEnabled(int type, boolean enabled) {
        for (FilterTag filterTag : filterTags) {
            if (filterTag.getType() == type) {
                for (ArticleTag tag : filterTag.getTags()) {
                    tag.setEnable(enabled);
                    if (tag.isExclusive()) {
                        tag.setSelected(true);
                    } else {
                        tag.setSelected(false);
                    }
                }
                break;
            }
        }
        FilterGroup group = filterContainer.findViewWithTag(type);
        if (group != null) {
            group.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext())
                .inflate(com.vallenix.android.moment.R.layout.moment_zhaokao_filter_dialog, null);
        ButterKnife.bind(this, view);
        // Only the top padding is set, so the content starts topPadding pixels below the top of
        // the dialog.
        dialogContainer.setPadding(0, topPadding, 0, 0);
        // The groups are built before setContentView, so the view is already filled when it is
        // shown.
        populateGroups();

        setContentView(view);
        setCancelable(true);
        resetView.setOnClickListener(v -> onResetClick(v));
        confirmView.setOnClickListener(v -> onConfirmClick(v));
        maskView.setOnClickListener(v -> onMaskClick(v));
    }

    private void onResetClick(View v) {
        resetSelection();
        if (listener != null) {
            listener.onReset();
        }
        EventLogger.log(30070009L, new Object[0]);
    }

    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onConfirm();
        }
        // The listener runs before dismiss, while the dialog and its tag state are still in place.
        dismiss();
        EventLogger.log(30070008L, new Object[0]);
    }

    private void onMaskClick(View v) {
        dismiss();
    }

    private void resetSelection() {
        // The type 6 selection is read before the loop changes it, because getSelectedTagId()
        // afterwards only sees the reset state.
        long lastSelectId = selectedTagId;
        for (FilterTag filterTag : filterTags) {
            for (ArticleTag tag : filterTag.getTags()) {
                tag.setSelected(tag.isExclusive());
            }
        }
        // If 4031 was selected and the reset leaves some other tag selected, the type 7 tags are
        // enabled again. No reset tag was selected, so setTypeEnabled's selection changes have no
        // effect there.
        if (lastSelectId == 4031 && getSelectedTagId() != 4031) {
            setTypeEnabled(7, true);
        }
        // Rebuilding all the groups shows the reset flags and updates selectedTagId for the next
        // tap.
        populateGroups();
    }

    private void populateGroups() {
        filterContainer.removeAllViews();
        // Records the current type 6 selection, so the first tap in a new build is compared
        // against it.
        selectedTagId = getSelectedTagId();
        for (int i = 0; i < filterTags.size(); i++) {
            FilterTag filterTag = filterTags.get(i);
            FilterGroup filterGroup = new FilterGroup(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first group gets no top margin and each later group gets 4dp, so there is space
            // only between groups.
            params.topMargin = DisplayHelper.dpToPx(i == 0 ? 0.0f : 4.0f);
            filterGroup.setLayoutParams(params);
            filterGroup.setSelectListener((article, selected) -> FilterDialog.this.onTagSelected(article, selected));
            filterGroup.bind(filterTag.getName(), filterTag.getTags(),
                    filterTag.isMultiChoice());
            // setTypeEnabled finds this group later by its type through this view tag.
            filterGroup.setTag(filterTag.getType());
            filterContainer.addView(filterGroup);
        }
    }

    private void onTagSelected(ArticleTag article, List selected) {
        // The link rule needs the previous id, so it runs before selectedTagId is overwritten.
        syncLinkedTags(article, selectedTagId);
        this.selectedTagId = article.getId();
        if (this.selectListener != null) {
            this.selectListener.onSelected(article, selected);
        }
    }

    /**
     * lastSelectId keeps a tap from toggling type 7 again. Tapping 4031 twice disables it once,
     * and moving from 4031 to any other type 6 tag enables it again.
     */
    private void syncLinkedTags(ArticleTag article, long lastSelectId) {
        // 类型 6 中选中 id 为 4031 的标签时禁用类型 7 的标签，离开该标签时恢复
        if (article.getType() == 6) {
            if (article.getId() == 4031) {
                if (lastSelectId != 4031) {
                    setTypeEnabled(7, false);
                }
            } else {
                if (lastSelectId == 4031) {
                    setTypeEnabled(7, true);
                }
            }
        }
    }

    /**
     * Returns the id of the first selected tag in the first type 6 group, or 0 when that group has
     * no selected tag or no type 6 group exists.
     */
    private long getSelectedTagId() {
        for (FilterTag tag : filterTags) {
            if (tag.getType() == 6) {
                for (ArticleTag articleTag : tag.getTags()) {
                    if (articleTag.isSelected()) {
                        return articleTag.getId();
                    }
                }
                return 0;
            }
        }
        return 0;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onReset();
        void onConfirm();
    }
}
