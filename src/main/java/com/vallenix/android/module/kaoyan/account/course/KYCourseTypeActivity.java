/*
 * Shows the course types available under a chosen school as a one-column list and passes the
 * user's final pick back to its caller. onCreate reads the routed school, puts its name in the
 * title and fetches the child entries whose parent id is the school's id. The response fills the
 * list through showCourseTypes. Tapping a row opens the major-course screen with request code
 * 10001. When that screen returns OK, onActivityResult copies its "quiz" extra into this screen's
 * own result and closes, so the choice travels back across two screens.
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
import unnamed.EnrollRouter;
import unnamed.ViewBinder;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class KYCourseTypeActivity extends BaseActivity {

    /**
     * Route path value; it is given to EnrollApi.create to build the API and is passed unchanged
     * to the next screen.
     */
    @PathVariable
    String tiCourse;

    /**
     * School picked on the previous screen, injected from the route request; it supplies the title
     * text and the parent id to fetch.
     */
    @RequestParam
    EnrollQuiz school;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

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
        // With no school there is nothing to query, so the screen closes before any view is
        // filled.
        if (school == null) {
            finish();
            return;
        }
        title.setText(String.format("选择报考类型（%s）", school.getName()));
        // The id is held as a string; Integer.parseInt throws NumberFormatException if it is not a
        // decimal integer.
        fetchCandidates(Integer.parseInt(school.getId()));
    }

    private void showCourseTypes(final List<EnrollQuiz> courseTypes) {
        // A grid with one span lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kyaccount_enroll_one_column_item, parent, false);
                return new RecyclerView.ViewHolder(itemView) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ViewBinder r = new ViewBinder(holder.itemView);
                r.setText(R.id.enroll_name, courseTypes.get(position).getName());
                holder.itemView.setOnClickListener(v -> {
                    // The entry is looked up by the position captured when the row was bound;
                    // request code 10001 is the value onActivityResult matches.
                    EnrollRouter.toMajorCourse(getActivity(), tiCourse, school, courseTypes.get(position), 10001);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }

            @Override
            public int getItemCount() {
                // The row count follows the fetched list, and an empty list shows no rows.
                return CollectionUtils2.isEmpty(courseTypes) ? 0 : courseTypes.size();
            }
        });
    }

    private void fetchCandidates(int parentId) {
        // The progress dialog shows before the request and is dismissed on both the data path and
        // the error path.
        getDialogManager().showProgress(this, null);
        // The request runs on the IO scheduler and its result arrives on the main thread, where
        // the list views may be touched.
        EnrollApi.create(tiCourse).candidate(parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<List<EnrollQuiz>>(this) {
                    @Override
                    public void onData(List<EnrollQuiz> courseTypes) {
                        getDialogManager().dismissProgress();
                        showCourseTypes(courseTypes);
                    }

                    @Override
                    public void handleError(Throwable exception) {
                        // The base observer handles the error first, then the progress dialog is
                        // dismissed so the screen does not stay blocked.
                        super.handleError(exception);
                        getDialogManager().dismissProgress();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result from the major-course request is forwarded; any other result leaves
        // this screen open so another type can be picked.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            Intent it = new Intent();
            // The chosen entry from the major-course screen is passed on unchanged under the same
            // "quiz" key.
            it.putExtra("quiz", intent.getSerializableExtra("quiz"));
            setResult(Activity.RESULT_OK, it);
            finish();
        }
    }

}
