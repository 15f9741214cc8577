/*
 * Screen that lists the user's collected subject lectures, with one tab per subject category.
 * onCreate closes the screen with a toast if the kePrefix route value is empty. Otherwise it logs
 * a page event and fetches the categories on an IO thread, with results delivered on the main
 * thread. A non-empty list becomes one KaoyanSubjectCollectFragment page per category, and the tab
 * bar is tied to the pager. An empty list or a failed request hides the tabs and shows an
 * empty-view message instead.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.collect;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.subjectlecture.R;
import com.vallenix.android.module.kaoyan.subjectlecture.api.KaoyanSubjectApi;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectCategory;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import unnamed.UiHelper;

public class KaoyanSubjectCollectActivity extends BaseActivity {
    /**
     * Required route value. It selects the API path prefix and is passed on to each tab's
     * fragment.
     */
    @PathVariable
    String kePrefix;

    @BindView(R.id.tab_container)
    ViewGroup tabContainer;
    @BindView(R.id.tab_divider)
    View tabDivider;
    @BindView(R.id.subject_category_tabs)
    TabLayout subjectCategoryTabs;
    @BindView(R.id.content_container)
    ViewGroup contentContainer;
    @BindView(R.id.subject_container)
    ViewPager subjectContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return after finish skips the tracking event and the network request for an invalid
        // entry.
        if (CollectionUtils2.isEmpty(kePrefix)) {
            ToastUtils.showShort("非法访问");
            finish();
            return;
        }

        EventTracker.logEvent(60010018L, new Object[0]);

        loadSubjectCategories();
    }

    private void loadSubjectCategories() {
        // The request runs on the IO scheduler, while results come back on the main thread,
        // because showCategories and showLoadError change views.
        KaoyanSubjectApi.create()
                .getSubjectCategories(kePrefix)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<List<SubjectCategory>>>(KaoyanSubjectCollectActivity.this) {
                    @Override
                    public void onData(BaseRsp<List<SubjectCategory>> data) {
                        // The payload goes straight to showCategories, which treats an empty list
                        // as a load failure.
                        showCategories(data.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The base error handling runs first, then the page switches to the error
                        // state.
                        super.handleError(e);
                        showLoadError();
                    }
                });
    }

    private void showCategories(List<SubjectCategory> categories) {
        if (CollectionUtils2.isEmpty(categories)) {
            showLoadError();
            return;
        }

        FragmentPagerItems.Creator pagerItemsBuilder = FragmentPagerItems.with(this);
        // Tabs follow the order of the server list. Each tab's title is the category name, and its
        // fragment gets kePrefix and that category as arguments.
        for (SubjectCategory category : categories) {
            pagerItemsBuilder.add(category.getCategoryName(),
                    KaoyanSubjectCollectFragment.class,
                    KaoyanSubjectCollectFragment.createArguments(kePrefix, category));
        }

        FragmentPagerItemAdapter pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                pagerItemsBuilder.create());

        subjectCategoryTabs.setupWithViewPager(subjectContainer);

        subjectContainer.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    private void showLoadError() {
        // Both the tab strip and its divider are hidden, so only the empty view in the content
        // area stays visible.
        tabContainer.setVisibility(View.GONE);
        tabDivider.setVisibility(View.GONE);
        UiHelper.showEmptyView(contentContainer, (CharSequence) "专题课加载失败");
    }

    @Override
    public String getPageId() {
        return "subject.collect";
    }

    @Override
    public int getLayoutResId() {
        // This layout must contain all five ids bound in the ViewBinding class, or binding fails.
        return R.layout.kaoyan_activity_subject_collect;
    }
}
