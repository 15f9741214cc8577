/*
 * Shows a filter header with region, course, status and major items, backed by tag groups: each
 * group is a list of ArticleTag, and the type of its first tag (1 region, 2 course, 6 status, 9
 * degree, 10 major) classifies the whole group. followTags holds the set last loaded from or saved
 * to the server, and selectedTags is the working set that popups edit. Opening a course, status or
 * major popup replaces selectedTags with tag-by-tag copies of followTags. A confirmed popup
 * rewrites that type's groups in selectedTags and uploads them. Only a true response copies them
 * back into followTags and pushes degree and major into the activity-scoped ArticleTagViewModel.
 * setup must run before any click, since popups and uploads use the activity and anchor view it
 * stores.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.app.ui.dialog.VerticalAlertDialog;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.ZhaokaoApis;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.moment.home.zhaokao.filter.BaseFilterView;
import com.vallenix.android.moment.home.zhaokao.filter.CourseStatusFilterView;
import com.vallenix.android.moment.home.zhaokao.filter.MajorFilterView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ArticleTagUtils;
import unnamed.ArticleTagViewModel;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.ObjectCopier;
import androidx.core.util.Pair;
import unnamed.PreferenceUtils;
import unnamed.ValueConsumer;
import unnamed.ViewTracker;
import unnamed.CollectionUtils;
import unnamed.StringUtils;
import androidx.lifecycle.ViewModelProviders;

public class ZhaokaoBannerView extends FbLinearLayout {

    @BindView(R.id.filter_header)
    View filterHeader;

    @BindView(R.id.region)
    TextView regionView;

    @BindView(R.id.course)
    TextView courseView;

    @BindView(R.id.status)
    TextView statusView;

    @BindView(R.id.major)
    TextView majorView;

    /**
     * Both are set by setup: the activity scopes the ViewModel, dialogs and API observers, and the
     * anchor's height sizes every popup.
     */
    private FbActivity activity;
    private View anchorView;
    /**
     * Becomes true after the first follow-tag response, after which loadFollowTags answers from
     * followTags without a request.
     */
    private boolean followLoaded;
    private TagListener listener;
    private ArticleTagViewModel filterViewModel;
    /**
     * Option lists keyed by tag type and kept for the life of this view; the cached ArticleTag
     * objects are re-flagged in place each time a popup opens.
     */
    private Map<Integer, List<ArticleTag>> tagCache = new HashMap<>();
    /**
     * Working set edited by popups and sent by uploadTags2; replaced by a fresh copy of followTags
     * whenever a filter popup opens.
     */
    private List<List<ArticleTag>> selectedTags = new ArrayList<>();
    /**
     * Saved set: the last server result, replaced by a copy of selectedTags after each upload that
     * returns true. Header resets and the getSelect methods read from it.
     */
    private List<List<ArticleTag>> followTags = new ArrayList<>();

    public ZhaokaoBannerView(Context context) {
        super(context);
    }

    public ZhaokaoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZhaokaoBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binding must follow inflation, since the bound ids live in the inflated layout and the
     * generated binding throws if any is missing.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.moment_zhaokao_banner, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * Loads the saved tags, from the server on first use and from followTags after that, then
     * paints the header with no highlight and passes them to onTagsLoaded.
     */
    public void setup(FbActivity activity, View anchorView, TagListener listener) {
        this.activity = activity;
        this.anchorView = anchorView;
        filterViewModel = ViewModelProviders.of(activity).get(ArticleTagViewModel.class);
        this.listener = listener;
        loadFollowTags(tags -> refreshAndNotify(listener, tags));
    }

    private void refreshAndNotify(TagListener listener, List<List<ArticleTag>> tags) {
        updateFilterHeader(tags, -1);
        listener.onTagsLoaded(tags);
    }

    /**
     * Swaps only the region groups (type 1) of the working set for the given ones and keeps the
     * other types; a null or empty list just clears the regions. The upload given a consumer
     * repaints the header from its result.
     */
    public void applyFollowTags(List<List<ArticleTag>> tags) {
        replaceTagsOfType(tags, 1);
        uploadTags2(null);
        uploadTags2(selected -> refreshTags(selected));
    }

    /**
     * true means the server saved the set, so the header shows the working set; otherwise it falls
     * back to the saved followTags.
     */
    private void refreshTags(Boolean selected) {
        if (selected) {
            updateFilterHeader(selectedTags, -1);
        } else {
            updateFilterHeader(followTags, -1);
        }
    }

    /**
     * Removes every group of the given type, then appends the new groups at the end, so other
     * types are kept but group order can change.
     */
    private void replaceTagsOfType(List<List<ArticleTag>> tags, int type) {
        removeTagsOfType(selectedTags, type);
        if (!CollectionUtils.isEmpty(tags)) {
            selectedTags.addAll(tags);
        }
    }

    /**
     * Single-group form of replaceTagsOfType: a null or empty group leaves that type cleared.
     */
    private void addTagGroup(List<ArticleTag> group, int type) {
        removeTagsOfType(selectedTags, type);
        if (!CollectionUtils.isEmpty(group)) {
            selectedTags.add(group);
        }
    }

    /**
     * Region has no popup here; the listener gets the working set's region groups, and
     * applyFollowTags is the entry point that replaces region groups.
     */
    @OnClick(R.id.region)
    public void onRegionClick(View view) {
        if (listener != null) {
            listener.onRegionSelect(filterByType(selectedTags, 1));
        }
        EventTracker.logEvent(30070005L);
        ViewTracker.getInstance().reportViewClick(this, "recruit.district");
    }

    @OnClick(R.id.course)
    public void onCourseClick(View view) {
        showFilter(2);
    }

    @OnClick(R.id.status)
    public void onStatusClick(View view) {
        showFilter(6);
    }

    /**
     * Type 9 opens the degree and major popup. The notice comes first until the user presses the
     * negative button, which stores the flag; the positive button opens the filter without storing
     * it. The dialog is not cancelable, so one of the two buttons must be pressed, and both open
     * the filter.
     */
    @OnClick(R.id.major)
    public void onMajorClick(View view) {
        boolean hasShowed = PreferenceUtils.getValue("module.feed.pref", "KEY_NOTIFY_MAJOR_TIP_HAS_SHOWED", false);
        if (hasShowed) {
            showFilter(9);
        } else {
            final DialogManager dialogManager = new DialogManager(activity.getLifecycle(), false);
            new VerticalAlertDialog.Builder(activity)
                    .setDialogManager(dialogManager)
                    .setTitle("声明")
                    .setMessage(getContext().getString(R.string.moment_major_tip_content))
                    .setPositiveText("知道了")
                    .setNegativeText("不再提醒")
                    .setCancelable2(false)
                    .setListener(new VerticalAlertDialog.DialogButtonListener() {
                        @Override
                        public void onNegative() {
                            PreferenceUtils.putValue("module.feed.pref", "KEY_NOTIFY_MAJOR_TIP_HAS_SHOWED", true);
                            showFilter(9);
                        }

                        @Override
                        public void onPositive() {
                            showFilter(9);
                        }
                    }).create().show();
        }
    }

    /**
     * Sends the working set as id groups; the consumer, when given, receives the server's boolean.
     * It runs before followTags is updated, so on true the refresh callbacks must read
     * selectedTags, as followTags still holds the old set. onTagsChanged fires on every response,
     * saved or not.
     */
    public void uploadTags2(ValueConsumer<Boolean> consumer) {
        ZhaokaoApis.create().uploadTags(ArticleTagUtils.toIdGroups(selectedTags))
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this.activity) {

                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        if (listener != null) {
                            listener.onTagsChanged(selectedTags);
                        }
                        if (consumer != null) {
                            consumer.accept(rsp.getData());
                        }
                        if (rsp.getData()) {
                            // After a save, followTags holds its own copy of selectedTags, so later
                            // edits of the working set do not reach the saved tags.
                            followTags = copyTags(selectedTags);
                        } else {
                            ToastUtils.showShort("保存筛选条件失败");
                        }
                        // Runs after the save decision so the ViewModel mirrors followTags; after
                        // a failed save it re-pushes the old saved values.
                        syncSelectedFilters();
                    }
                });
    }


    /**
     * Uses the last tag of each saved region group; filterByType returns only non-empty groups, so
     * the index is valid.
     */
    public List<String> getSelectRegion() {
        List<List<ArticleTag>> lists = filterByType(followTags, 1);
        List<String> nameList = new ArrayList<>();
        for (List<ArticleTag> list : lists) {
            ArticleTag tag = list.get(list.size() - 1);
            if (tag != null && !StringUtils.isEmpty(tag.getName())) {
                nameList.add(tag.getName());
            }
        }
        return nameList;
    }

    /**
     * Takes the first tag name of each saved course group.
     */
    public List<String> getSelectCourse() {
        List<List<ArticleTag>> lists = filterByType(followTags, 2);
        List<String> nameList = new ArrayList<>();
        for (List<ArticleTag> list : lists) {
            nameList.add(list.get(0).getName());
        }
        return nameList;
    }

    /**
     * Only the first degree group's first tag counts; returns an empty string when no degree is
     * saved.
     */
    public String getSelectDegree() {
        List<List<ArticleTag>> lists = filterByType(followTags, 9);
        if (!CollectionUtils.isEmpty(lists)) {
            return lists.get(0).get(0).getName();
        }
        return "";
    }

    /**
     * Joins the first saved major group's names with hyphens, e.g. tags A, B, C give "A-B-C";
     * returns an empty string when none is saved.
     */
    public String getSelectMajor() {
        List<List<ArticleTag>> lists = filterByType(followTags, 10);
        if (!CollectionUtils.isEmpty(lists)) {
            StringBuilder sb = new StringBuilder();
            List<ArticleTag> list = lists.get(0);
            for (int i = 0; i < list.size(); i ++) {
                sb.append(list.get(i).getName());
                if (i < list.size() - 1) {
                    sb.append("-");
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * When both the saved tags and the options are cached, the popup opens synchronously within
     * the click.
     */
    private void showFilter(int filterType) {
        loadFilterTags(filterType, pair -> onFilterTagsLoaded(filterType, pair));
    }

    /**
     * The cached option objects are reset first, then flagged when their id equals the first tag
     * id of any saved group, whatever that group's type. Without the reset, flags from an earlier
     * opening would stay in the cache. Types 2 and 6 get the 232dp list popup; any other type,
     * here 9, gets the 150dp major popup.
     */
    private void onFilterTagsLoaded(int filterType, Pair<List<ArticleTag>, List<List<ArticleTag>>> pair) {
        List<ArticleTag> tags = pair.first;
        // Work on a copy of the followed tags so cancelling the popup leaves them untouched
        selectedTags = copyTags(pair.second);
        resetSelection(tags);
        boolean hasSelected = markSelected(tags, selectedTags);
        if (filterType == 2 || filterType == 6) {
            int height = DensityUtils2.dp2px(232.0f);
            showCourseStatusPopup(filterType, height, tags, hasSelected);
        } else {
            int height = DensityUtils2.dp2px(150.0f);
            showMajorPopup(height, tags, selectedTags);
        }
    }

    /**
     * Confirm dismisses first, so the dismiss listener briefly repaints the header from followTags
     * before the upload result repaints it again. Mask taps only dismiss, and the unsaved working
     * copy is replaced at the next opening.
     */
    private void showCourseStatusPopup(int filterType, int height, List<ArticleTag> tags, boolean hasSelected) {
        List<ArticleTag> allTags = buildAllTagList(filterType, tags, hasSelected);
        CourseStatusFilterView filterView = new CourseStatusFilterView(getContext());
        filterView.showTags(height, allTags);
        PopupWindow popup = createPopup(filterView);
        filterView.setOnConfirmListener(new BaseFilterView.FilterActionListener() {
            @Override
            public void onMask() {
                popup.dismiss();
            }

            @Override
            public void onReset() {

            }

            @Override
            public void onConfirm() {
                popup.dismiss();
                List<List<ArticleTag>> tagsList = filterView.getSelectedTags();
                replaceTagsOfType(tagsList, filterType);
                uploadTags2(selected -> refreshByStatus(selected));
            }

            // Uses the same repaint rule as refreshTags.
            private void refreshByStatus(Boolean selected) {
                if (selected) {
                    updateFilterHeader(selectedTags, -1);
                } else {
                    updateFilterHeader(followTags, -1);
                }
            }
        });
        popup.showAsDropDown(filterHeader);
        // Highlight the header item of the opened popup: 1 = course, 2 = status
        int selectType = filterType == 2 ? 1 : 2;
        // Highlight is drawn from followTags, so the header keeps showing the saved state while
        // the popup edits the copy.
        updateFilterHeader(followTags, selectType);
    }

    /**
     * The selectedTags parameter is the list that onFilterTagsLoaded passed in; addTagGroup
     * mutates the field, which is that same list unless another popup has reassigned it since.
     * Header slot 3 marks the major item.
     */
    private void showMajorPopup(int height, List<ArticleTag> tags, List<List<ArticleTag>> selectedTags) {
        MajorFilterView majorFilterView = new MajorFilterView(getContext());
        majorFilterView.showTags(height, activity, tags, selectedTags);
        PopupWindow popup = createPopup(majorFilterView);
        majorFilterView.setOnConfirmListener(new BaseFilterView.FilterActionListener() {
            @Override
            public void onMask() {
                popup.dismiss();
            }

            @Override
            public void onReset() {

            }

            @Override
            public void onConfirm() {
                popup.dismiss();

                // A missing degree becomes an empty group, so addTagGroup just clears type 9; an
                // empty major list clears type 10 the same way.
                ArticleTag degreeTag = majorFilterView.getSelectedDegree();
                List<ArticleTag> degreeList = new ArrayList<>();
                if (degreeTag != null) {
                    degreeList.add(degreeTag);
                }
                addTagGroup(degreeList, 9);

                List<ArticleTag> majorList = majorFilterView.getSelectedMajor();
                if (CollectionUtils.isEmpty(majorList)) {
                    majorList = new ArrayList<>();
                }
                addTagGroup(majorList, 10);

                uploadTags2(selected -> refreshMajorFilter(selectedTags, selected));
            }

            private void refreshMajorFilter(List<List<ArticleTag>> selectedTags, Boolean selected) {
                if (selected) {
                    updateFilterHeader(selectedTags, -1);
                } else {
                    updateFilterHeader(followTags, -1);
                }
            }
        });
        popup.showAsDropDown(filterHeader);
        updateFilterHeader(followTags, 3);
    }

    /**
     * Height is the anchor's height minus this banner's, e.g. an 1800px anchor and a 200px banner
     * give a 1600px popup; both views must already be laid out for this to hold.
     */
    private PopupWindow createPopup(View view) {
        // The popup fills the space of the anchor view below this banner
        int offset = anchorView.getHeight() - getHeight();
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, offset, true);
        // A transparent background with outside touch enabled lets a tap outside close the popup.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setFocusable(true);

        // Every dismissal, by mask, confirm or outside tap, repaints the header from the saved
        // tags with no highlight.
        window.setOnDismissListener(() -> {
            onPopupDismissed();
        });
        return window;
    }

    private void onPopupDismissed() {
        updateFilterHeader(followTags, -1);
    }

    /**
     * Publishes the saved degree tag and major group to the ViewModel shared across the activity;
     * each is set to null when nothing of that type is saved.
     */
    private void syncSelectedFilters() {
        List<List<ArticleTag>> degreeList = filterByType(followTags, 9);
        if (!CollectionUtils.isEmpty(degreeList) && !CollectionUtils.isEmpty(degreeList.get(0))) {
            filterViewModel.setSelectedTag(degreeList.get(0).get(0));
        } else {
            filterViewModel.setSelectedTag(null);
        }

        List<List<ArticleTag>> majorList = filterByType(followTags, 10);
        if (!CollectionUtils.isEmpty(majorList)) {
            filterViewModel.setTagList(majorList.get(0));
        } else {
            filterViewModel.setTagList(null);
        }
    }

    // Prepends an exclusive "all" option, selected when nothing else is
    private List<ArticleTag> buildAllTagList(int filterType, List<ArticleTag> tags, boolean hasSelected) {
        List<ArticleTag> allTags = new ArrayList<>();
        allTags.addAll(tags);
        ArticleTag allTag = new ArticleTag();
        allTag.setName("全部");
        allTag.setExclusive(true);
        allTag.setType(filterType);
        allTag.setSelected(!hasSelected);
        allTags.add(0, allTag);
        return allTags;
    }

    /**
     * Only sets flags and never clears them, so resetSelection must run first. Returns true if at
     * least one option matched, which decides whether the "all" entry starts selected.
     */
    private boolean markSelected(List<ArticleTag> tags, List<List<ArticleTag>> selectedTagList) {
        boolean hasSelected = false;
        for (ArticleTag tag : tags) {
            for (List<ArticleTag> selectedTags : selectedTagList) {
                ArticleTag selectedTag = selectedTags.get(0);
                if (tag.getId() == selectedTag.getId()) {
                    tag.setSelected(true);
                    hasSelected = true;
                }
            }
        }
        return hasSelected;
    }

    /**
     * Exclusive options start selected and all others start cleared.
     */
    private void resetSelection(List<ArticleTag> tags) {
        for (ArticleTag tag : tags) {
            tag.setSelected(tag.isExclusive());
        }
    }

    /**
     * The cached path calls back synchronously; the first time, the callback waits for the
     * response. A null payload becomes an empty list so later loops need no null checks. Each call
     * made before the first response sends its own request.
     */
    private void loadFollowTags(ValueConsumer<List<List<ArticleTag>>> consumer) {
        if (followLoaded) {
            consumer.accept(followTags);
            return;
        }
        ZhaokaoApis.create().getFollowTags().subscribe(new ApiObserverNew<BaseRsp<List<List<ArticleTag>>>>(this.activity) {

            @Override
            public void onData(BaseRsp<List<List<ArticleTag>>> rsp) {
                List<List<ArticleTag>> data = rsp.getData();
                if (data == null) {
                    data = new ArrayList<>();
                }
                followTags = data;
                followLoaded = true;
                consumer.accept(followTags);
            }
        });
    }

    /**
     * Each tag is copied through ObjectCopier into new groups, so flags set on the copy leave the
     * source groups untouched.
     */
    private List<List<ArticleTag>> copyTags(List<List<ArticleTag>> lists) {
        List<List<ArticleTag>> copyList = new ArrayList<>();
        for (List<ArticleTag> list : lists) {
            List<ArticleTag> copyGroup = new ArrayList<>();
            for (ArticleTag tag : list) {
                copyGroup.add(ObjectCopier.copy(tag, ArticleTag.class));
            }
            copyList.add(copyGroup);
        }
        return copyList;
    }

    /**
     * Returns the original group objects in a new outer list; empty groups are skipped, so callers
     * may read index 0.
     */
    private List<List<ArticleTag>> filterByType(List<List<ArticleTag>> list, int type) {
        List<List<ArticleTag>> results = new ArrayList<>();
        for (List<ArticleTag> group : list) {
            if (group.size() > 0 && group.get(0).getType() == type) {
                results.add(group);
            }
        }
        return results;
    }

    /**
     * Removes through the iterator, since removing from the list inside a for-each loop would
     * throw ConcurrentModificationException.
     */
    private void removeTagsOfType(List<List<ArticleTag>> list, int type) {
        Iterator<List<ArticleTag>> iterator = list.iterator();
        while (iterator.hasNext()) {
            List<ArticleTag> node = iterator.next();
            if (node.size() > 0 && node.get(0).getType() == type) {
                iterator.remove();
            }
        }
    }

    /**
     * Saved tags load first so the pair carries them as second, next to the option list for the
     * type as first.
     */
    private void loadFilterTags(int filterType, ValueConsumer<Pair<List<ArticleTag>, List<List<ArticleTag>>>> consumer) {
        loadFollowTags(selected -> fetchFilterTags(filterType, consumer, selected));
    }

    /**
     * Each option list is cached by type after its first response, including the empty list made
     * from a null payload, so a later opening of that type needs no request.
     */
    private void fetchFilterTags(int type, ValueConsumer<Pair<List<ArticleTag>, List<List<ArticleTag>>>> consumer, List<List<ArticleTag>> selectedTagList) {
        if (tagCache.containsKey(type)) {
            consumer.accept(new Pair<>(tagCache.get(type), selectedTagList));
        } else {
            ZhaokaoApis.create().getFilterTags(0L, type).subscribe(new ApiObserverNew<BaseRsp<List<ArticleTag>>>() {

                @Override
                public void onData(BaseRsp<List<ArticleTag>> rsp) {
                    List<ArticleTag> data = rsp.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    tagCache.put(type, data);
                    consumer.accept(new Pair<>(data, selectedTagList));
                }
            });
        }
    }

    /**
     * Joins the last tag name of each region group with "、", e.g. groups ending in X and Y give
     * "X、Y". Falls back to the placeholder when there are no groups or no non-empty names.
     */
    private String buildRegionText(List<List<ArticleTag>> filterTagList) {
        if (CollectionUtils.isEmpty(filterTagList)) {
            return "添加报考省份";
        }
        List<String> nameList = new ArrayList<>();
        for (List<ArticleTag> list : filterTagList) {
            if (CollectionUtils.isEmpty(list)) {
                continue;
            }
            ArticleTag tag = list.get(list.size() - 1);
            if (tag != null && !StringUtils.isEmpty(tag.getName())) {
                nameList.add(tag.getName());
            }
        }
        String region = StringUtils.join(nameList, "、");
        if (!StringUtils.isEmpty(region)) {
            return region;
        }
        return "添加报考省份";
    }


    /**
     * filterType here is a header slot, not a tag type: -1 none, 1 course, 2 status, 3 major. A
     * highlighted slot is styled as selected even with no tags. Major counts as selected when
     * degree (9) or major (10) groups exist. Region gets only a text color and never the
     * highlight.
     */
    public void updateFilterHeader(List<List<ArticleTag>> tags, int filterType) {
        String region = buildRegionText(filterByType(tags, 1));
        regionView.setText(region);

        List<List<ArticleTag>> regionTagList = filterByType(tags, 1);
        if (!CollectionUtils.isEmpty(regionTagList)) {
            regionView.setTextColor(getResources().getColor(R.color.moment_3c464f));
        } else {
            regionView.setTextColor(getResources().getColor(R.color.moment_868EA8));
        }

        boolean selectedCourse = !CollectionUtils.isEmpty(filterByType(tags, 2)) || filterType == 1;
        styleFilterView(courseView, selectedCourse, filterType == 1);

        boolean selectedStatus = !CollectionUtils.isEmpty(filterByType(tags, 6)) || filterType == 2;
        styleFilterView(statusView, selectedStatus, filterType == 2);

        boolean selectedMajor = !CollectionUtils.isEmpty(filterByType(tags, 9)) ||
                !CollectionUtils.isEmpty(filterByType(tags, 10)) || filterType == 3;
        styleFilterView(majorView, selectedMajor, filterType == 3);
    }

    /**
     * Selected gives blue bold text and unselected gives grey normal text; highlight only sets the
     * view's selected state, which its state-list resources follow.
     */
    private void styleFilterView(TextView textView, boolean selected, boolean highlight) {
        if (selected) {
            textView.setTextColor(getResources().getColor(R.color.moment_3c7cfc));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTextColor(getResources().getColor(R.color.moment_868EA8));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        textView.setSelected(highlight);
    }

    /**
     * onTagsLoaded fires from setup with the saved tags. onTagsChanged fires after every upload
     * response with the working set, saved or not. onRegionSelect fires on a region tap with the
     * working set's region groups.
     */
    public interface TagListener {

        void onTagsChanged(List<List<ArticleTag>> tags);

        void onTagsLoaded(List<List<ArticleTag>> tags);

        void onRegionSelect(List<List<ArticleTag>> tags);
    }
}
