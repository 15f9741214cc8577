/*
 * Lists the courses under a given enroll entry as a single column, with names of up to two lines
 * and no arrows, and returns the tapped one to the caller as a "quiz" extra with RESULT_OK.
 * onCreate puts the entry's name in the title and fetches the entries whose parent id is the
 * entry's id. The response fills the list through showExamCourses. Each row's tap goes straight to
 * finishWithQuiz, so no further screen is opened.
 */
package com.vallenix.android.module.kaoyan.account.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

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
import unnamed.ViewBinder;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class KYUnionExamCourseActivity extends BaseActivity {

    @PathVariable
    String tiCourse;

    /**
     * Parent entry from the route request; onCreate reads its name and id straight away.
     */
    @RequestParam
    EnrollQuiz enroll;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.kyaccount_enroll_select_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(enroll.getName());
        // parseInt throws NumberFormatException if the entry's id is not a decimal integer.
        fetchCandidates(Integer.parseInt(enroll.getId()));
    }

    private void showExamCourses(final List<EnrollQuiz> courses) {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kyaccount_enroll_one_column_item, parent, false);
                // A 20dp bottom padding on each row spaces the rows apart, since this list adds no
                // item decoration.
                itemView.setPadding(0, 0, 0, DensityUtils.dpToPx(20.0F));
                TextView name = itemView.findViewById(R.id.enroll_name);
                // Long course names may wrap onto a second line here, while other screens that use
                // this row layout keep their own setting.
                name.setMaxLines(2);
                return new RecyclerView.ViewHolder(itemView) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ViewBinder r = new ViewBinder(holder.itemView);
                // The shared row layout's arrow is hidden because a tap ends this screen rather
                // than opening another one.
                r.setVisibility(R.id.arrow, View.GONE)
                        .setText(R.id.enroll_name, courses.get(position).getName());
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
        // A 12dp side padding keeps the single column away from the screen edges.
        recyclerView.setPadding(DensityUtils.dpToPx(12.0F), 0, DensityUtils.dpToPx(12.0F), 0);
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
                        showExamCourses(courseTypes);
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
        // The entry goes back unchanged under the "quiz" key, the same key the other course
        // screens use.
        data.putExtra("quiz", quiz);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
