/*
 * Base for lecture screens that load a course list once in the background and then show either the
 * list or an empty state. onCreate runs the initViews hook, then startLoading shows a loading
 * dialog and runs loadLectures in an AsyncTask. Back on the main thread, the dialog is dismissed
 * and either showEmptyState or the onLecturesLoaded hook runs. onDestroy cancels the task.
 */
package com.vallenix.android.ke.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.Collection;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.CoursePagerAdapter;

public abstract class BaseLectureActivity extends BaseActivity {
    @BindView(R.id.root_container)
    protected ViewGroup rootContainer;

    @BindView(R.id.content_container)
    protected ViewGroup contentContainer;

    @BindView(R.id.title_bar)
    protected TitleBar titleBar;

    @BindView(R.id.course_lecture_container)
    protected ViewPager courseLectureContainer;

    protected CoursePagerAdapter pagerAdapter;

    protected List<LectureCourse> lectures;

    /**
     * Kept so that onDestroy can cancel a load that is still running.
     */
    private AsyncTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        startLoading();
    }

    protected void initViews() {
    }

    private void startLoading() {
        lifecycleDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Written on the background thread and read by subclasses after onPostExecute.
                    // If loadLectures throws, the exception is only printed and lectures keeps
                    // whatever value it held before.
                    lectures = loadLectures();
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }
                // True only when lectures has at least one element, and this result picks the
                // branch that onPostExecute takes.
                return !CollectionUtils.isEmpty((Collection) lectures);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                lifecycleDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                if (!result) {
                    showEmptyState();
                    return;
                }

                // data loaded successfully
                onLecturesLoaded();
            }
        }.execute();
    }

    /**
     * The default empty state only hides the content container.
     */
    protected void showEmptyState() {
        contentContainer.setVisibility(View.GONE);
    }

    protected void onLecturesLoaded() {
    }

    protected abstract List<LectureCourse> loadLectures() throws ApiException, RequestAbortedException;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lecture;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // cancel(true) may interrupt doInBackground. A cancelled AsyncTask runs onCancelled
            // instead of onPostExecute, so neither the dialog dismissal nor the hooks run
            // afterwards.
            loadTask.cancel(true);
        }
    }
}
