/*
 * Builds the subject tab. createContentView finds the tab strip, pager and hint views.
 * onContentReady asks the server for the categories of the current course prefix on an I/O thread
 * and hands the list to showCategories on the main thread, or null if the request fails.
 * showCategories turns each category into a LecturesFragment page whose arguments carry the prefix
 * and the parcelled category. Each page reads them back, gets its own SubjectLecturePager view
 * model and binds a lecture grid to it, and clicking a lecture routes to its detail page.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.subjectlecture.R;
import com.vallenix.android.module.kaoyan.subjectlecture.api.KaoyanSubjectApi;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectCategory;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectLecture;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import unnamed.CollectionUtils2;
import unnamed.CourseSetHolder;
import unnamed.IoScheduler;
import unnamed.LectureGridConfigurator;
import unnamed.SubjectLectureListAdapter;
import unnamed.MainScheduler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SubjectLecturePager;

/**
 * The subject tab of the home screen: one page of lectures per subject category of the current
 * ke course set. The "tabSubjectIndex" argument picks the category page shown first.
 */
public class KaoyanSubjectHomeFragment extends FbFragment {

    private TabLayout categoryTabs;
    private ViewPager categoryPager;
    private TextView hintView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.kaoyan_subject_home_fragment, container, false);
        categoryTabs = view.findViewById(R.id.subject_category_tabs);
        categoryPager = view.findViewById(R.id.subject_container);
        hintView = view.findViewById(R.id.hint);
        return view;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // The prefix is read once here and captured by both callbacks, so the pages are built for
        // the same prefix that the request used.
        String kePrefix = CourseSetHolder.getInstance().getCoursePrefix();
        KaoyanSubjectApi.create()
                .getSubjectCategories(kePrefix)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<List<SubjectCategory>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<SubjectCategory>> data) {
                        showCategories(kePrefix, data.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The observer's usual error handling runs first; then showCategories gets
                        // null in place of a list.
                        super.handleError(e);
                        showCategories(kePrefix, null);
                    }
                });
    }

    /**
     * Called on the main thread from both observer callbacks. The pager is given an adapter only
     * when at least one category came back.
     */
    private void showCategories(String kePrefix, List<SubjectCategory> categories) {
        if (CollectionUtils2.isEmpty(categories)) {
            categoryTabs.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            return;
        }
        // Page titles come from the category names. Each page is a LecturesFragment built from
        // createArguments, one per category, in list order.
        FragmentPagerItems.Creator pagerItemsBuilder = FragmentPagerItems.with(getContext());
        for (SubjectCategory category : categories) {
            pagerItemsBuilder.add(category.getCategoryName(), LecturesFragment.class,
                    LecturesFragment.createArguments(kePrefix, category));
        }
        // The child fragment manager makes the pages children of this fragment, so they are kept
        // and removed with it.
        FragmentPagerItemAdapter pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pagerItemsBuilder.create());
        categoryPager.setAdapter(pagerAdapter);
        // setupWithViewPager fills the tabs from the adapter's page titles and keeps tab and page
        // selection in step.
        categoryTabs.setupWithViewPager(categoryPager);
        pagerAdapter.notifyDataSetChanged();

        // An index past the last category opens the first one.
        int tabSubjectIndex = getArguments() == null ? 0 : getArguments().getInt("tabSubjectIndex", 0);
        // Example: with 4 categories, an argument of 2 opens the third page, and an argument of 4
        // or more opens page 0.
        categoryPager.setCurrentItem(tabSubjectIndex < categories.size() ? tabSubjectIndex : 0);
    }

    /**
     * One category page: a grid of its lectures, loaded page by page.
     */
    public static class LecturesFragment extends FbFragment {
        /**
         * Created with the fragment and used by both createContentView and onContentReady, so the
         * view it builds is the one bindData fills.
         */
        private final LectureGridConfigurator<Integer> gridConfigurator = new LectureGridConfigurator<>();

        /**
         * onContentReady reads back the keys written here. A page created without these arguments
         * fails there with a NullPointerException from requireNonNull.
         */
        static Bundle createArguments(String kePrefix, SubjectCategory category) {
            Bundle args = new Bundle();
            args.putString("kePrefix", kePrefix);
            args.putParcelable(SubjectCategory.class.getName(), category);
            return args;
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return gridConfigurator.createView(inflater, container);
        }

        @Override
        protected void onContentReady() {
            super.onContentReady();
            String kePrefix = Objects.requireNonNull(getArguments()).getString("kePrefix");
            SubjectCategory category = getArguments().getParcelable(SubjectCategory.class.getName());
            int categoryId = Objects.requireNonNull(category).getCategoryId();

            // The factory carries the prefix and category id into the view model. Scoping it to
            // this page fragment gives each category its own pager, kept across a configuration
            // change of the page.
            SubjectLecturePager pager = new ViewModelProvider(this,
                    new SubjectLecturePager.Factory(kePrefix, categoryId)).get(SubjectLecturePager.class);
            // The adapter gets the click action and the pager's setAutoRefresh as callbacks.
            SubjectLectureListAdapter adapter = new SubjectLectureListAdapter(lecture -> openDetail(kePrefix, lecture), 0,
                    pager::setAutoRefresh);
            gridConfigurator.bindData(this, pager, adapter);
        }

        /**
         * Opens the lecture on its first episode, as the collect page does.
         */
        private void openDetail(String kePrefix, SubjectLecture lecture) {
            // Builds the route path from the prefix, the lecture id and the first episode's id and
            // bizType; e.g. lecture 12 whose first episode is 34 gives a path ending in
            // detail/12?episodeId=34. The lecture must have at least one episode, since get(0) on
            // an empty list throws.
            Router.getInstance().open(getActivity(),
                    new RouteRequest.Builder()
                            .setUrl(String.format(Locale.CHINA,
                                    "/%s/subjectlecture/detail/%d?episodeId=%d&&bizType=%s",
                                    kePrefix,
                                    lecture.getId(),
                                    lecture.getEpisodes().get(0).getId(),
                                    lecture.getEpisodes().get(0).getBizType()))
                            .build());
        }
    }
}
