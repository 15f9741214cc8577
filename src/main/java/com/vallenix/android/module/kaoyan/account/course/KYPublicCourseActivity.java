/*
 * Shows the public courses under a given enroll entry as a three-column grid and returns the
 * tapped one to the caller as a "quiz" extra with RESULT_OK. onCreate closes at once when there is
 * no entry. Otherwise it puts the entry's name in the title and fetches the entries whose parent
 * id is the entry's id. The response goes to showPublicCourses, which builds the adapter, the side
 * padding and the item spacing. A tap calls finishWithQuiz, which returns the entry without
 * changing it.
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
import unnamed.ViewBinder;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class KYPublicCourseActivity extends BaseActivity {

    @PathVariable
    String tiCourse;

    /**
     * Parent entry from the route request; its name becomes the title and its id is the parent id
     * fetched.
     */
    @RequestParam
    EnrollQuiz enroll;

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
        // With no entry there is nothing to query, so the screen closes before any view is filled.
        if (enroll == null) {
            finish();
            return;
        }
        title.setText(enroll.getName());
        // parseInt throws NumberFormatException if the entry's id is not a decimal integer.
        fetchCandidates(Integer.parseInt(enroll.getId()));
    }

    private void showPublicCourses(final List<EnrollQuiz> courses) {
        // Three spans place three courses on each row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kyaccount_public_course_item, parent, false);
                return new RecyclerView.ViewHolder(itemView) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ViewBinder r = new ViewBinder(holder.itemView);
                r.setText(R.id.course_title, courses.get(position).getName());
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
        // The 11dp side padding plus the 9dp item offsets on each side give a 20dp outer margin
        // and an 18dp gap between columns (9 + 9).
        recyclerView.setPadding(DensityUtils.dpToPx(11.0F), 0, DensityUtils.dpToPx(11.0F), 0);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only side offsets are set, with no bottom offset, so any vertical spacing has to
                // come from the item layout.
                outRect.left = DensityUtils.dpToPx(9.0F);
                outRect.right = DensityUtils.dpToPx(9.0F);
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
                        showPublicCourses(courseTypes);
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
        // The entry is returned with its name as fetched, not joined with the names of its
        // parents.
        data.putExtra("quiz", quiz);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
