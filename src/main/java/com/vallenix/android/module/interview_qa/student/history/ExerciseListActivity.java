/*
 * Builds a paged list whose source is chosen once, in onCreate, from the router URL stored in the
 * intent. A URL that ends with the remark history path selects the remark loader and title. Any
 * other URL, or no URL at all, selects the homework loader. LoadListController creates the list
 * view and drives the loader. The adapter only creates and binds rows, and refresh() starts the
 * first load. Each row routes to its exercise under the same course prefix.
 */
package com.vallenix.android.module.interview_qa.student.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.router.annotation.PathVariable;

import unnamed.ExerciseHistoryLoader;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.RemarkHistoryLoader;
import unnamed.Router;

/**
 * The student's interview exercises of a course: the homework list
 * ({kePrefix}/interview/qa/homework/list, paged by ExerciseHistoryLoader) or, on the remark history
 * path, the exercises sent for a teacher's remark (RemarkHistoryLoader). The path the router opened
 * picks the list. A row opens its exercise through ExerciseRouter.
 */
public class ExerciseListActivity extends BaseActivity {
    private static final String REMARK_HISTORY_PATH = "/interview/qa/remark/history/list";

    @PathVariable
    String kePrefix;

    private final LoadListController<ExerciseBrief, Integer, ExerciseViewHolder> loadListController =
            new LoadListController<>();

    @Override
    public int getLayoutResId() {
        return R.layout.interview_qa_exercise_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("com.vallenix.android.router.url");
        // The null check makes the page fall back to the homework list when it is opened without
        // the router URL extra.
        boolean remarkHistory = path != null && path.endsWith(REMARK_HISTORY_PATH);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(remarkHistory ? "点评历史" : "我的作业");

        LinearLayout mainContainer = findViewById(R.id.main_container);
        // The controller builds its own list view, which is added to the layout's main container
        // before any data is bound to it.
        mainContainer.addView(loadListController.createView(getLayoutInflater(), mainContainer));
        PagingViewModel<ExerciseBrief, Integer> loader = remarkHistory
                ? new RemarkHistoryLoader(kePrefix) : new ExerciseHistoryLoader(kePrefix);
        // The adapter receives the loader's setAutoRefresh method as its callback, and the
        // refresh() chained on bindData's result starts loading the first page.
        loadListController.bindData(this, loader, new PagingAdapter<ExerciseBrief, ExerciseViewHolder>(loader::setAutoRefresh) {
            @NonNull
            @Override
            protected ExerciseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ExerciseViewHolder(parent);
            }

            @Override
            protected void bindItem(@NonNull ExerciseViewHolder holder, int position) {
                holder.bind(getItem(position));
            }
        }).refresh();
    }

    class ExerciseViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView questionNumber;

        ExerciseViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_qa_exercise_list_item, parent, false));
            title = itemView.findViewById(R.id.title);
            questionNumber = itemView.findViewById(R.id.question_number);
        }

        void bind(ExerciseBrief brief) {
            // Rows without a quiz clear both texts, because recycled holders would otherwise keep
            // the previous row's title and count.
            if (brief.getInterviewQuiz() != null) {
                title.setText(brief.getInterviewQuiz().getTitle());
                questionNumber.setText(String.format("共%d题", brief.getInterviewQuiz().getTotalQuestionNum()));
            } else {
                title.setText("");
                questionNumber.setText("");
            }
            // The listener is set again on every bind so that a recycled row opens its current
            // exercise; for example, prefix "xyz" and id 7 open "/xyz/mnms/student/exercise/7".
            itemView.setOnClickListener(v -> Router.getInstance().open(getSelf(),
                    String.format("/%s/mnms/student/exercise/%s", kePrefix, brief.getExerciseId())));
        }
    }
}
