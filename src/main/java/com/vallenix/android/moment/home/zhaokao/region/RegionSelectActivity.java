/*
 * Lets the user pick up to five regions and returns them as JSON. Each region is a group: a
 * top-level tag, optionally followed by one child tag. The view model's tag-group LiveData holds
 * the selection. Taps add or remove groups there, and its observer redraws the chip row and calls
 * refreshGroups, which re-derives every tag's selected flag from that LiveData. The first load of
 * top-level tags creates the pager pages, and tapping a tag that has children loads them into a
 * second page. The title bar's right button writes the current groups into the result intent.
 */
package com.vallenix.android.moment.home.zhaokao.region;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.selectable.SelectableGroup;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.ArticleTagGroupsViewModel;
import unnamed.BasePagerAdapter;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.JsonUtils;
import unnamed.MainScheduler;
import unnamed.RegionInitials;
import io.reactivex.Observable;
import unnamed.StringUtils2;

public class RegionSelectActivity extends BaseActivity {
    /**
     * Owns both the selection LiveData and tag loading, so initSelection must run before any
     * loadTags call.
     */
    private ArticleTagGroupsViewModel selectionHolder;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.region_tips)
    TextView regionTipsView;
    @BindView(R.id.flow_layout)
    FbFlowLayout flowLayout;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    FbViewPager viewPager;
    @BindView(R.id.selected_region_count)
    TextView selectedRegionCountView;

    private RegionPagerAdapter pagerAdapter;
    /**
     * Both groups stay null until the first top-level load succeeds; refreshGroups checks for
     * this.
     */
    private RegionSelectableGroup provinceGroup;
    private RegionSelectableGroup cityGroup;

    /**
     * Set together with cityTags in onProvinceClick, so markCitiesSelected can compare against it
     * whenever cityTags is non-empty.
     */
    private ArticleTag selectedProvince;
    private List<ArticleTag> provinceTags;
    private List<ArticleTag> cityTags;
    /**
     * Pages in pager order: the province group at index 0, then the city group at index 1 once it
     * is added; nothing removes them.
     */
    private List<RegionSelectableGroup> groups = new ArrayList<>();

    @RequestParam
    List<List<ArticleTag>> originalRegions;


    @Override
    public int getLayoutResId() {
        return R.layout.moment_zhaokao_region_select_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // postValue delivers the initial selection later on the main thread, so by then initViews
        // has created the pagerAdapter that refreshGroups uses.
        initSelection();
        initViews();

        // Parent id 0 requests the top level; an empty result or an error closes the screen.
        loadTags(0L, new ApiObserver<List<ArticleTag>>() {
            @Override
            public void onData(List<ArticleTag> data) {
                if (CollectionUtils2.isEmpty(data)) {
                    ToastUtils.showShort("加载失败");
                    finish();
                    return;
                }

                createGroups();
                provinceTags = data;

                groups.add(provinceGroup);
                pagerAdapter.setGroups(groups);
                viewPager.setCurrentItem(0);

                // Marks provinces already present in the initial selection.
                refreshGroups();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort("加载失败");
                finish();
            }
        });
    }

    private void initSelection() {
        selectionHolder = new ArticleTagGroupsViewModel();
        selectionHolder.getTagGroups().observe(this, this::onSelectionChanged);
        selectionHolder.getTagGroups().postValue(originalRegions);
    }

    private void onSelectionChanged(List<List<ArticleTag>> tagGroups) {
        // For example, two selected groups show as "已选择地区（2/5）".
        selectedRegionCountView.setText(String.format(Locale.getDefault(), "已选择地区（%d/5）", tagGroups.size()));

        // Chips are rebuilt from scratch on every change, one RegionSelectedView per group.
        flowLayout.removeAllViews();
        if (CollectionUtils2.isEmpty(tagGroups)) {
            flowLayout.setVisibility(View.GONE);
            regionTipsView.setVisibility(View.VISIBLE);
        } else {
            flowLayout.setVisibility(View.VISIBLE);
            regionTipsView.setVisibility(View.GONE);
            for (List<ArticleTag> tags : tagGroups) {
                View view = createSelectedView(tags);
                flowLayout.addView(view);
            }
        }

        refreshGroups();
    }

    private void initViews() {
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();

                Intent intent = new Intent();
                // Serializes whatever groups the LiveData holds at tap time, under the class name
                // as the extra key.
                TagSelectResult result = new TagSelectResult(selectionHolder.getTagGroups().getValue());
                intent.putExtra(TagSelectResult.class.getName(), JsonUtils.toJson(result));
                setResult(RESULT_OK, intent);
                finish();

                EventTracker.logEvent(30070006L, new Object[0]);
            }
        });

        pagerAdapter = new RegionPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private View createSelectedView(List<ArticleTag> tags) {
        RegionSelectedView view = new RegionSelectedView(getSelf());
        view.bindTags(tags, this::updateSelection);
        return view;
    }

    private void updateSelection(List<ArticleTag> selected) {
        // Removes the very list the chip was bound to.
        selectionHolder.removeTagGroup(selected);
    }

    private void onProvinceClick(final ArticleTag tag, List<ArticleTag> items) {
        // Children are fetched on every tap; whether any come back decides between toggling this
        // tag and opening the city page.
        loadTags(tag.getId(), new ApiObserver<List<ArticleTag>>() {
            @Override
            public void onData(List<ArticleTag> data) {
                if (CollectionUtils2.isEmpty(data)) { // 不能选择更多
                    // The tag's flag, as left by the selectable group, chooses between adding and
                    // removing. Adding is refused once five groups exist.
                    if (tag.isSelected()) {
                        if (selectionHolder.getTagGroupCount() >= 5) {
                            ToastUtils.showShort("最多添加5个地区");
                        } else {
                            List<ArticleTag> selected = new ArrayList<>();
                            selected.add(tag);
                            selectionHolder.addTagGroup(selected);
                        }
                    } else {
                        List<ArticleTag> selected = new ArrayList<>();
                        selected.add(tag);
                        removeSelected(selected);
                    }

                } else { // 展开下一级
                    // This tag has children, so it is remembered as the parent and its children
                    // fill the city page.
                    selectedProvince = tag;
                    cityTags = data;
                    cityGroup.bindRegions("选择城市", cityTags, true);
                    // The city page is added only once; later drill-downs just rebind it with new
                    // children.
                    if (!groups.contains(cityGroup)) {
                        groups.add(cityGroup);
                    }

                    pagerAdapter.setGroups(groups);
                    viewPager.setCurrentItem(1);
                }

                // Runs in both branches and resets flags from the model, so a tap refused at the
                // limit shows as unselected again.
                refreshGroups();
            }
        });
    }

    private void createGroups() {
        provinceGroup = createGroup((item, items) -> onProvinceClick(item, items));
        cityGroup = createGroup((item, items) -> onCityClick(item, items));
    }

    private void onCityClick(ArticleTag tag, List<ArticleTag> items) {
        if (tag.isSelected()) {
            if (selectionHolder.getTagGroupCount() >= 5) {
                ToastUtils.showShort("最多添加5个地区");
                refreshGroups(); // 刷新选择的城市
            } else {
                // The all option stands for the whole province, so the group holds only the
                // province.
                if (isAllTag(tag)) {
                    List<ArticleTag> selected = new ArrayList<>();
                    selected.add(selectedProvince);
                    selectionHolder.addTagGroup(selected);
                } else {
                    List<ArticleTag> selected = new ArrayList<>();
                    selected.add(selectedProvince);
                    selected.add(tag);
                    selectionHolder.addTagGroup(selected);
                }
            }
        } else {
            // Builds the same one- or two-tag shape that selection created, so isSameRegion can
            // match it.
            List<ArticleTag> selected = new ArrayList<>();
            selected.add(selectedProvince);
            if (!isAllTag(tag)) {
                selected.add(tag);
            }
            removeSelected(selected);
        }
    }

    private RegionSelectableGroup createGroup(SelectableGroup.SelectionListener<ArticleTag> selectionListener) {
        RegionSelectableGroup group = new RegionSelectableGroup(getSelf());
        group.setSelectionListener(selectionListener);
        return group;
    }

    private void loadTags(long parentId, ApiObserver<List<ArticleTag>> callback) {
        // Loads on the IO scheduler. Because observeOn comes before flatMap, the insert and sort
        // below run on the main thread.
        selectionHolder.loadFilterTags(parentId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .flatMap(data -> {
                    if (CollectionUtils2.isEmpty(data)) {
                        return Observable.just(data);
                    }
                    // The all option is added only to child lists with more than one entry. For
                    // example, a parent with exactly one child gets no all option.
                    if (parentId > 0L && data.size() > 1) {
                        ArticleTag allOption = new ArticleTag();
                        allOption.setName("全部");
                        data.add(0, allOption);
                    }

                    // Orders items by RegionInitials key; the item view holder relies on this
                    // order to show each initial only once.
                    Collections.sort(data, (item1, item2) ->
                            RegionInitials.regionInitial(item1.getName())
                                    .compareTo(RegionInitials.regionInitial(item2.getName())));

                    return Observable.just(data);
                })
                .subscribe(callback);
    }

    /**
     * Re-derives selected flags from the model, then rebinds both pages and the adapter.
     */
    private void refreshGroups() {
        if (provinceGroup != null) {
            markProvincesSelected(provinceTags);
            provinceGroup.bindRegions("选择省份/地区", provinceTags, true);
        }

        if (cityGroup != null) {
            markCitiesSelected(cityTags);
            cityGroup.bindRegions("选择城市", cityTags, true);
        }

        pagerAdapter.setGroups(groups);
    }

    private void markProvincesSelected(List<ArticleTag> tags) {
        if (CollectionUtils2.isEmpty(tags)) {
            return;
        }

        // A province counts as selected when it heads any group. For example, a group made of that
        // province and one of its cities also marks the province selected.
        List<Long> selectedIds = new ArrayList<>();
        for (List<ArticleTag> selectedRegions: selectionHolder.getTagGroups().getValue()) {
            selectedIds.add(selectedRegions.get(0).getId());
        }
        for (ArticleTag tag : tags) {
            tag.setSelected(selectedIds.contains(tag.getId()));
        }
    }

    private void markCitiesSelected(List<ArticleTag> tags) {
        if (CollectionUtils2.isEmpty(tags)) {
            return;
        }

        boolean selectAllCities = false;
        List<Long> selectedIds = new ArrayList<>();
        for (List<ArticleTag> selectedRegions: selectionHolder.getTagGroups().getValue()) {
            // For example, with groups [P] and [P, C], both the all option and C are marked
            // selected.
            if (selectedRegions.get(0).getId() == selectedProvince.getId()) {
                if (selectedRegions.size() == 1) {
                    selectAllCities = true;
                } else {
                    selectedIds.add(selectedRegions.get(1).getId());
                }
            }
        }
        for (ArticleTag tag : tags) {
            if (isAllTag(tag)) {
                tag.setSelected(selectAllCities);
            } else {
                tag.setSelected(selectedIds.contains(tag.getId()));
            }
        }
    }

    private boolean isAllTag(ArticleTag tag) {
        return tag != null && StringUtils2.isEqual(tag.getName(), "全部");
    }

    /**
     * Drops every group equal to target and publishes a new list; setValue notifies the observer
     * synchronously, which redraws the chips and flags.
     */
    private void removeSelected(List<ArticleTag> target) {
        List<List<ArticleTag>> originalGroups = selectionHolder.getTagGroups().getValue();
        List<List<ArticleTag>> newGroups = new ArrayList<>();
        for (int i = 0; i < originalGroups.size(); i++) {
            List<ArticleTag> regions = originalGroups.get(i);
            if (!isSameRegion(regions, target)) {
                newGroups.add(regions);
            }
        }

        selectionHolder.getTagGroups().setValue(newGroups);
    }

    private boolean isSameRegion(List<ArticleTag> region1, List<ArticleTag> region2) {
        // Groups match only when they have the same size and equal tags at each index.
        if (CollectionUtils2.isEmpty(region1) || CollectionUtils2.isEmpty(region2)) {
            return false;
        }
        if (region1.size() != region2.size()) {
            return false;
        }
        for (int i = 0; i < region1.size(); i++) {
            if (!region1.get(i).equals(region2.get(i))) {
                return false;
            }
        }
        return true;
    }

    public class RegionPagerAdapter extends BasePagerAdapter {
        /**
         * Private copy, so later changes to the activity's list reach the pager only through
         * setGroups.
         */
        private List<RegionSelectableGroup> groups = new ArrayList<>();

        public void setGroups(List<RegionSelectableGroup> groups) {
            this.groups.clear();
            this.groups.addAll(groups);

            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page object is the group view itself, which is why isViewFromObject compares by
            // identity.
            RegionSelectableGroup view = CollectionUtils2.isEmpty(groups) ? null : groups.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return CollectionUtils2.isEmpty(groups) ? 0 : groups.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The first tab shows the chosen parent's name once a drill-down has happened; every
            // other tab shows the placeholder.
            if (position == 0 && selectedProvince != null) {
                return selectedProvince.getName();
            }
            return "请选择";
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
