/*
 * Shows a paged list of a teacher's homework tasks in one of four modes, chosen by the routed
 * dataType parameter. onCreate sets the title bar for the mode and builds the list view from a
 * LoadListController. It then binds that list to a TaskListLoader for the same mode and to an
 * adapter with HomeworkToCorrectViewHolder rows, and refresh starts loading. Tapping a row opens
 * the correction screen with request code 200, and a successful result for that code refreshes the
 * list. The inner holder reads dataType from the activity to decide whether a row shows a comment
 * score.
 */
package com.vallenix.android.module.interview_qa.teacher.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.RatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DateTimeFormats;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TaskListLoader;
import unnamed.UiHelper;
import java.util.Locale;

public class TaskListActivity extends BaseActivity {
    // 0: to be corrected, 1: correction history, 2: to be commented, 3: comment history
    @RequestParam
    private int dataType;

    /**
     * mainContainer and titleBar are filled by TaskListActivity_ViewBinding. onCreate uses them
     * right after super.onCreate, so they must already be bound at that point.
     */
    @BindView(R.id.main_container)
    LinearLayout mainContainer;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Created with the activity, so the refresh in onActivityResult acts on the same controller,
     * loader and adapter that onCreate bound.
     */
    private LoadListController<TaskInfo, Integer, HomeworkToCorrectViewHolder>
            loadListController = new LoadListController<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Modes 0 and 2 get a right-hand title-bar action that opens the matching history mode (1
        // or 3). Modes 1 and 3 only set a title, and any other value leaves the title bar as the
        // layout has it.
        if (dataType == 0) {
            titleBar.setTitle(getString(R.string.interview_qa_homework_to_be_correct));
            titleBar.setRightText("批改历史");
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onRightClick() {
                    // Routes with dataType 1, the correction history mode listed in the field
                    // comment.
                    Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder()
                            .setUrl("/interview/qa/homework/to/correct")
                            .putParam("dataType", 1).build());
                }
            });
        } else if (dataType == 2) {
            titleBar.setTitle("名师点评");
            titleBar.setRightText("点评历史");
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onRightClick() {
                    // Routes with dataType 3, the comment history mode.
                    Router.getInstance().open(getSelf(),  new RouteRequest.RouteRequestBuilder()
                            .setUrl("/interview/qa/famous/teacher/remark/list")
                            .putParam("dataType", 3)
                            .build());
                }
            });
        } else if (dataType == 1) {
            titleBar.setTitle("批改历史");
        } else if (dataType == 3) {
            titleBar.setTitle("点评历史");
        }

        // mainContainer is passed only as the parent for inflating; the view is added to it
        // separately below.
        View createLoadListView = loadListController.createView(getLayoutInflater(), mainContainer);
        RecyclerView recyclerView = createLoadListView.findViewById(com.vallenix.android.paging.R.id.list_view);
        // With clipToPadding off, the 10dp bottom padding leaves space under the last item, while
        // items still scroll through that padding area instead of being cut off at its edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0, 0, 0, UiHelper.dpToPx(10));
        mainContainer.addView(createLoadListView);

        // The loader gets the same mode value, so the screen title and the fetched list follow one
        // dataType.
        TaskListLoader loader = new TaskListLoader(dataType);

        // bindData links this activity, the loader and the adapter, and refresh starts the first
        // load.
        loadListController.bindData(this, loader, createAdapter(loader)).refresh();
    }

    @NonNull
    private PagingAdapter<TaskInfo, HomeworkToCorrectViewHolder> createAdapter(TaskListLoader loader) {
        // The adapter's constructor receives the loader's setAutoRefresh as a method reference, so
        // it calls into the same loader instance the controller pages with.
        return new PagingAdapter<TaskInfo, HomeworkToCorrectViewHolder>(loader::setAutoRefresh) {
            @NonNull
            @Override
            protected HomeworkToCorrectViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new HomeworkToCorrectViewHolder(parent);
            }

            @Override
            protected void bindItem(@NonNull HomeworkToCorrectViewHolder holder, int position) {
                holder.bind(getItem(position));
            }
        };
    }

    /**
     * Not static, so each holder can read dataType and call getString and getSelf on the enclosing
     * activity.
     */
    class HomeworkToCorrectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        ImageView avatarView;

        @BindView(R.id.nickName)
        TextView nickNameView;

        @BindView(R.id.homework_name)
        TextView homeworkNameView;

        @BindView(R.id.question_number)
        TextView questionNumberView;

        @BindView(R.id.remain_time)
        TextView remainTimeView;

        @BindView(R.id.score_container)
        View scoreContainer;
        @BindView(R.id.score_bar)
        RatingBar scoreBar;
        @BindView(R.id.score)
        TextView score;

        public HomeworkToCorrectViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_qa_item_homework_to_correct,
                    parent, false));
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets every view and both listeners on each call, because a recycled holder still carries
         * the data of the row it showed before.
         */
        public void bind(TaskInfo info) {
            // Shows the default avatar drawable as the placeholder while the student's avatar
            // loads.
            ImageLoader.with(avatarView)
                    .load(info.getStudent().getAvatarUrl())
                    .apply(new ImageOptions().withDefaults()
                            .placeholder(R.drawable.user_avatar_default))
                    .into(avatarView);
            nickNameView.setText(info.getStudent().getNickName());
            homeworkNameView.setText(info.getInterviewQuiz().getTitle());
            // The question count is turned into a String first, since TextView.setText(int) would
            // treat the number as a string resource id.
            questionNumberView.setText(String.valueOf(info.getInterviewQuiz().getTotalQuestionNum()));
            remainTimeView.setText(DateTimeFormats.formatDuration(info.getRemainCorrectTime()));
            // The score shows only in history modes 1 and 3, and only when the task has a comment.
            // Otherwise the container is set to GONE, so a recycled row drops an older score.
            // Example: dataType 3, hasComment true, score 4 makes the container visible and the
            // text "4" followed by the score unit string.
            if ((dataType == 1 || dataType == 3)
                    && info.isHasComment()) {
                scoreContainer.setVisibility(View.VISIBLE);
                scoreBar.setScore(info.getCommentScore());
                score.setText(info.getCommentScore() + getString(R.string.interview_qa_score_unit));
            } else {
                scoreContainer.setVisibility(View.GONE);
            }
            // The listeners are set again on every bind so they use this row's TaskInfo, not the
            // one from an earlier position.
            itemView.setOnClickListener(v -> openCorrection(info, v));
            // Set even when the container is GONE; a view that is gone cannot receive taps, so
            // only visible scores open the comment page.
            scoreContainer.setOnClickListener(v -> openExerciseComment(info, v));
        }

        private void openCorrection(TaskInfo taskInfo, View v) {
            // Request code 200 is the value onActivityResult checks before it refreshes the list.
            Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder()
                    .setUrl("/interview/qa/teacher/correction")
                    .putParam("exerciseId", taskInfo.getExerciseId())
                    .setRequestCode(200)
                    .build());
            // The click is reported to the Sensors analytics SDK by hand from inside this lambda
            // listener.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }


        private void openExerciseComment(TaskInfo taskInfo, View v) {
            Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder()
                    .setUrl(String.format(Locale.US, "/interview/qa/teacher/exercise_comment/%d", taskInfo.exerciseId))
                    .build());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    @Override
    public int getLayoutResId() {
        // The layout must contain the main_container and title_bar ids, or the required bindings
        // fail.
        return R.layout.interview_qa_activity_homework_to_correct_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the screen opened with code 200 reloads the list; a
        // cancelled return keeps the current items.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                loadListController.refresh();
            }
        }
    }
}
