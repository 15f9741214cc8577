/*
 * Lists the major courses under a school's chosen course type in a two-column grid and hands the
 * picked one back to the caller as a "quiz" result. onCreate puts the school and type names in the
 * title, shows an upload tip that links to the upload-course screen, and fetches the children of
 * the course type's id. The fetched list fills the grid through showMajorCourses. A tap renames
 * the picked entry to carry its full path and finishes with RESULT_OK, which the course-type
 * screen then forwards to its own caller.
 */
package com.vallenix.android.module.kaoyan.account.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.module.kaoyan.account.api.EnrollApi;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import io.reactivex.schedulers.Schedulers;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils;
import unnamed.EnrollRouter;
import unnamed.ViewBinder;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class KYMajorCourseActivity extends BaseActivity {

    @PathVariable
    String tiCourse;

    @RequestParam
    EnrollQuiz school;

    /**
     * Course type picked on the previous screen; its id is the parent id fetched here, and its
     * name appears in the title and in the result name.
     */
    @RequestParam
    EnrollQuiz courseType;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * View from the shared layout that this screen makes visible; a tap on it opens the
     * upload-course screen with the same school and type.
     */
    @BindView(R.id.upload_tip)
    TextView uploadTip;

    @Override
    public int getLayoutId() {
        return R.layout.kyaccount_enroll_select_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no school the screen closes before any view is filled.
        if (school == null) {
            finish();
            return;
        }
        title.setText(String.format("选择报考专业（%s-%s）", school.getName(), courseType.getName()));
        uploadTip.setVisibility(View.VISIBLE);
        uploadTip.setOnClickListener(this::onUploadTipClick);
        // Children are looked up by the course type's id, not the school's; parseInt throws on a
        // non-numeric id.
        fetchCandidates(Integer.parseInt(courseType.getId()));
    }

    private void onUploadTipClick(View view) {
        EnrollRouter.toUploadCourse(getActivity(), tiCourse, school, courseType);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showMajorCourses(final List<EnrollQuiz> courses) {
        // Two spans place two courses side by side on each row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kyaccount_major_course_item, parent, false);
                return new RecyclerView.ViewHolder(itemView) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ViewBinder r = new ViewBinder(holder.itemView);
                r.setText(R.id.enroll_name, courses.get(position).getName());
                holder.itemView.setOnClickListener(v -> {
                    finishWithQuiz(courses.get(position));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }

            @Override
            public int getItemCount() {
                return CollectionUtils2.isEmpty(courses) ? 0 : courses.size();
            }
        });
        // The 12dp side padding plus the 8dp left and right item offsets give a 20dp outer margin
        // and a 16dp gap between the two columns (8 + 8).
        recyclerView.setPadding(DensityUtils.dpToPx(12.0F), 0, DensityUtils.dpToPx(12.0F), 0);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 8dp on each side and 20dp below, which also spaces the rows
                // apart.
                outRect.left = DensityUtils.dpToPx(8.0F);
                outRect.right = DensityUtils.dpToPx(8.0F);
                outRect.bottom = DensityUtils.dpToPx(20.0F);
            }
        });
    }

    private void fetchCandidates(int parentId) {
        // The progress dialog shows before the request and is dismissed on both the data path and
        // the error path.
        getDialogManager().showProgress(this, null);
        EnrollApi.create(tiCourse).candidate(parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<List<EnrollQuiz>>(this) {
                    @Override
                    public void onData(List<EnrollQuiz> courseTypes) {
                        getDialogManager().dismissProgress();
                        showMajorCourses(courseTypes);
                    }

                    @Override
                    public void handleError(Throwable exception) {
                        super.handleError(exception);
                        getDialogManager().dismissProgress();
                    }
                });
    }

    private void finishWithQuiz(EnrollQuiz quiz) {
        Intent data = new Intent();
        data.putExtra("quiz", quiz);
        // The name is rewritten as a school-type-course path; for example, school "A", type "B"
        // and course "C" give "A-B-C", which is the text the caller receives.
        quiz.setName(String.format("%s-%s-%s", school.getName(), courseType.getName(), quiz.getName()));
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
