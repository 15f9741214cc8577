/*
 * Shows search results for one course, using a LoadListController with a LectureSearchDataSource
 * and a LectureSearchAdapter. It reads its course from its arguments and shares the activity's
 * LocationViewModel. It observes the common keyword and the province LiveData for its own course
 * prefix, and pushes both into the data source.
 */
package com.vallenix.android.ke.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.home.location.Location;

import unnamed.LectureSearchAdapter;
import unnamed.LectureSearchDataSource;
import unnamed.LocationViewModel;
import unnamed.LoadListController;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

public class SearchLectureFragment extends FbFragment {
    private LectureCourse course;

    /**
     * Create instances through here. The course is stored under LectureCourse's simple class name,
     * the same key that createContentView reads.
     */
    public static SearchLectureFragment newInstance(final LectureCourse course) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(LectureCourse.class.getSimpleName(), course);
        SearchLectureFragment fragment = new SearchLectureFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.course = getArguments().getParcelable(LectureCourse.class.getSimpleName());
        }

        LoadListController loadListController = new LoadListController<>();
        View contentView = loadListController.createView(inflater, container);

        // Passing the activity, not this fragment, yields the view model instance that the
        // activity writes the keyword and provinces to.
        LocationViewModel provinceViewModel = ViewModelProviders.of(getActivity()).get(LocationViewModel.class);

        final LectureSearchDataSource dataSource = new LectureSearchDataSource(course.getPrefix());
        final LectureSearchAdapter adapter = new LectureSearchAdapter(dataSource::setAutoRefresh, course.getPrefix());
        loadListController.bindData(this, dataSource, adapter, false);
        //显示搜索结果数量
        dataSource.getLoadState().observe(this, loadState -> {
            // Runs on every load state change and refreshes the count the adapter shows.
            adapter.setResultCount(dataSource.getTotalCount());
        });

        provinceViewModel.getKeywordLiveData().observe(this, keyword -> {
            // An empty keyword, such as the one the activity's clear button sends, clears the data
            // source keyword instead of searching for empty text.
            if (TextUtils.isEmpty(keyword)) {
                dataSource.clearKeyword();
            } else {
                dataSource.setKeyword(keyword);
            }
        });

        MutableLiveData<Location> provinceLive = provinceViewModel.getProvinceLiveData(course.getPrefix());
        // When provinceLive.getValue() is non-null, its id reaches the data source here while the view is
        // still being created.
        if (provinceLive.getValue() != null) {
            dataSource.setProvinceId(provinceLive.getValue().getId());
        }
        // Later picks posted by the activity arrive here. LiveData also delivers the current value
        // to this observer once the fragment becomes active.
        provinceLive.observe(this, location -> dataSource.setProvinceId(location.getId()));
        return contentView;
    }
}
