/*
 * Shows one course prefix's lectures as a paged list, with arguments and saved state both keyed
 * "kePrefix" and "title". A fresh load or refresh starts at startIndex 0 and replaces the rows;
 * later pages append. After each success, startIndex becomes the adapter's row count, so that
 * count is the next page's offset. Only one LectureRequest is kept, and it is cancelled before a
 * new one starts and when the view goes away.
 */
package com.vallenix.android.ke.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.ke.activity.LectureMyActivity;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.network.exception.ApiException;

import java.util.HashMap;
import java.util.List;

import unnamed.LectureRequest;
import unnamed.MyLectureAdapter;
import unnamed.RouteNavigator;
import unnamed.UiHelper;

/**
 * The user's visible lectures of one course prefix, loaded ten at a time; a row opens the lecture's
 * episode list.
 */
public class LectureMyFragment extends LectureListBaseFragment {
    private static final int PAGE_SIZE = 10;

    private String kePrefix;
    private String title;
    private MyLectureAdapter adapter;
    private LectureRequest lectureRequest;

    public static Bundle newArguments(String kePrefix, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("kePrefix", kePrefix);
        bundle.putString("title", title);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win over saved state whenever both exist, so saved values are read only when
        // the fragment has no arguments.
        Bundle state = getArguments() != null ? getArguments() : savedInstanceState;
        if (state != null) {
            kePrefix = state.getString("kePrefix");
            title = state.getString("title");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys newArguments uses, so onCreate reads both sources the same
        // way.
        outState.putString("kePrefix", kePrefix);
        outState.putString("title", title);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Lectures are bound with the prefix of their course, taken from the host's course list.
        HashMap<Integer, LectureCourse> courseMap = new HashMap<>();
        // The map stays empty when the host is another activity or has no course list; the adapter
        // still gets a map, never null.
        if (getActivity() instanceof LectureMyActivity) {
            List<LectureCourse> courses = ((LectureMyActivity) getActivity()).getCourses();
            if (courses != null) {
                for (LectureCourse course : courses) {
                    courseMap.put(course.getId(), course);
                }
            }
        }
        adapter = new MyLectureAdapter(getContext(), courseMap);
        listView.setAdapter(adapter);
        // A row opens the lecture's episode list.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            // Rows that are not a Lecture are ignored on click.
            if (item instanceof Lecture) {
                RouteNavigator.openLectureEpisodes(getActivity(), kePrefix, (Lecture) item);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen returning RESULT_OK reloads the list from offset 0, whatever the request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            adapter.clearItems();
            startIndex = 0;
            loadData(false);
        }
    }

    @Override
    protected void stopLoading(boolean refresh) {
        super.stopLoading(refresh);
        if (lectureRequest != null) {
            lectureRequest.cancel();
        }
    }

    @Override
    protected void loadData(boolean append) {
        // A request still pending, such as an earlier page, is cancelled before the new one
        // starts.
        if (lectureRequest != null) {
            lectureRequest.cancel();
        }
        // Only a first page or a refresh turns on the list's loading state; a load-more does not.
        if (!append) {
            listView.setLoading(true);
        }
        lectureRequest = new LectureRequest(kePrefix, startIndex, PAGE_SIZE) {
            @Override
            protected void onSuccess(List<Lecture> data) {
                super.onSuccess(data);
                // Whether rows are replaced is decided from startIndex, not from the append
                // argument, so a refresh or reload at 0 always clears the old rows.
                boolean appended = startIndex != 0;
                if (!appended) {
                    adapter.clearItems();
                }
                adapter.addItems(data);
                // For example, two full pages of 10 leave 20 rows, so the next request asks from
                // offset 20.
                startIndex = adapter.getCount();
                adapter.notifyDataSetChanged();
                if (adapter.getCount() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
                // A short page ends paging: 7 rows call setAllLoaded(true), which turns load-more
                // off. A last page of exactly 10 keeps load-more on until a later request returns
                // fewer.
                if (data.size() < PAGE_SIZE) {
                    setAllLoaded(true);
                } else {
                    finishLoading();
                }
            }

            @Override
            public void onFailed(ApiException exception) {
                super.onFailed(exception);
                UiHelper.showToast(com.vallenix.android.im.R.string.load_data_fail);
                // Load-more stays on and startIndex is unchanged, so the same page can be asked
                // for again.
                finishLoading();
            }
        };
        lectureRequest.call(getRequestOwner());
    }
}
