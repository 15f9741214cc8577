/*
 * Shows the user's lecture courses as tabs, each page a LectureMyFragment for one course. onCreate
 * binds the views and starts a background load, with a loading dialog shown while it runs. The
 * result lands in the courses field. onPostExecute then either builds the tabs or, on failure or
 * an empty list, hides the content and shows an empty message. onDestroy cancels the load, and a
 * cancelled AsyncTask skips onPostExecute, so no result is applied to a destroyed screen.
 */
package com.vallenix.android.ke.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.fragment.LectureMyFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.LectureCourseRequest;
import unnamed.UiHelper;

/**
 * My lectures: the user's courses are loaded off the main thread, then each course gets a tab
 * with its lectures.
 */
public class LectureMyActivity extends BaseActivity {

    protected ViewGroup rootContainer;
    protected ViewGroup contentContainer;
    protected TitleBar titleBar;
    protected TabLayout tabLayout;
    protected ViewPager courseLectureContainer;

    protected FragmentPagerItemAdapter pagerAdapter;

    /**
     * Written by the background task and read afterwards on the main thread; it stays null when
     * the load fails.
     */
    protected List<LectureCourse> courses;

    private AsyncTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootContainer = findViewById(R.id.root_container);
        contentContainer = findViewById(R.id.content_container);
        titleBar = findViewById(R.id.title_bar);
        tabLayout = findViewById(R.id.tab_layout);
        courseLectureContainer = findViewById(R.id.course_lecture_container);
        // Runs last so every view the load callbacks touch is already bound.
        startLoading();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lecture_my;
    }

    public List<LectureCourse> getCourses() {
        return courses;
    }

    private void startLoading() {
        lifecycleDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Both exception types are only logged; courses then stays null, which turns into
                // a false result below.
                try {
                    courses = loadCourses();
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }
                return courses != null;
            }

            @Override
            protected void onPostExecute(Boolean loaded) {
                // The dialog is dismissed on both outcomes, before either the tabs or the empty
                // view is shown.
                lifecycleDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                if (!loaded) {
                    showEmptyView();
                    return;
                }
                setupTabs();
            }
        }.execute();
    }

    /**
     * Blocking call that runs on the AsyncTask's worker thread and may throw the two exceptions
     * handled in doInBackground.
     */
    protected List<LectureCourse> loadCourses() throws ApiException, RequestAbortedException {
        return new LectureCourseRequest().syncCall(this);
    }

    protected void setupTabs() {
        // A successful load with zero courses ends in the same empty view as a failed one.
        if (CollectionUtils.isEmpty(courses)) {
            showEmptyView();
            return;
        }
        FragmentPagerItems.Creator pagerItems = FragmentPagerItems.with(this);
        for (LectureCourse course : courses) {
            // Tab title and fragment arguments come from the same course, so tab i shows course
            // i's lectures; three courses give three tabs in list order.
            pagerItems.add(course.getShortName(), LectureMyFragment.class,
                    LectureMyFragment.newArguments(course.getPrefix(), course.getShortName()));
        }
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pagerItems.create());
        courseLectureContainer.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(courseLectureContainer);
    }

    protected void showEmptyView() {
        // Hides the tabs and pager so only the empty message in the root container shows.
        contentContainer.setVisibility(View.GONE);
        UiHelper.showEmptyView(rootContainer, getString(R.string.lecture_my_empty));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where the task was never created.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }
}
