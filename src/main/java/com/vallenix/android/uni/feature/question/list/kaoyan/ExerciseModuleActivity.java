/*
 * Shows one exercise module for a course and quiz: a header with the module's cover, score,
 * suggested time, description and progress, followed by its questions. CustomExerciseLoader
 * supplies both the question pages, bound through LoadListController, and the ExerciseModule,
 * observed with this activity as owner and fed to the adapter's header. Each resume refreshes the
 * loader; tapping a question resumes or creates an exercise through the Router with request code
 * 18, and onActivityResult passes the returned ids back to the loader. Enter and leave events go
 * to EventTracker, and the resumed flag allows at most one enter event per resume.
 */
package com.vallenix.android.uni.feature.question.list.kaoyan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.home.tiku.temp.ExerciseModule;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.feature.question.list.data.Question;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.CenteredImageSpan;
import unnamed.CollectionUtils;
import unnamed.CustomExerciseLoader;
import unnamed.EventTracker;
import unnamed.JsonUtils;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.ParamForm;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

public class ExerciseModuleActivity extends BaseActivity {

    private CustomExerciseLoader presenter;
    private ModuleAdapter adapter;
    private ViewBinder viewFinder;

    private LoadListController<Question, Integer, RecyclerView.ViewHolder> listBinder = new LoadListController<>();

    /**
     * tiCourse comes from the route path and quizId and moduleId from request params, per their
     * annotations; onCreate rejects the screen if any is empty.
     */
    @PathVariable
    private String tiCourse;

    @RequestParam
    private int quizId;

    @RequestParam
    private int moduleId;

    private String moduleName;

    /**
     * Set on every onResume and cleared once an enter event is logged.
     */
    private boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing course, quiz or module shows a short toast and finishes before any view or
        // loader is created.
        if (CollectionUtils.isEmpty(moduleId)
                || CollectionUtils.isEmpty(quizId)
                || CollectionUtils.isEmpty(tiCourse)) {
            ToastUtils.showShort("参数非法");
            finish();
            return;
        }

        // Later list view lookups go through this binder rooted at root_view.
        viewFinder = new ViewBinder(findViewById(R.id.root_view));

        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume reloads the list after returning from an exercise.
        presenter.refresh();
        resumed = true;
        // First launch: onResume sets resumed but moduleName is still null, so nothing is logged;
        // when the module arrives onModuleLoaded logs the enter event and clears resumed.
        // Returning from an exercise: onResume finds moduleName set and logs at once, and a module
        // delivered later without a new resume logs nothing.
        if (moduleName != null) {
            trackPageView(true);
        }
    }

    private void setupList() {
        listBinder.initViews(viewFinder.getView(R.id.container));
        presenter = new CustomExerciseLoader(tiCourse, quizId, moduleId);
        // Wires the loader's setAutoRefresh as the adapter's LoadMoreCallback and openQuestion as
        // the row click consumer.
        adapter = new ModuleAdapter(presenter::setAutoRefresh, this::openQuestion);

        // Each delivered module replaces the header data, sets moduleName and may log the enter
        // event.
        presenter.getExerciseModule().observe(this, this::onModuleLoaded);
        listBinder.bindData(this, presenter, adapter, false);
    }

    private void onModuleLoaded(ExerciseModule data) {
        adapter.setModule(data);
        moduleName = data.getName();
        trackPageView(true);
    }

    private void openQuestion(Question question) {
        // Same rule as the fragment list: exerciseId above 0 with status 0 resumes that exercise,
        // anything else creates a new one from the sheet id.
        final boolean unfinished = question.getExerciseId() > 0 && question.getStatus() == 0;
        RouteRequest request;
        if (unfinished) {
            request = new RouteRequest.Builder()
                    .setUrl(String.format("/%s/exercise/%s", tiCourse, question.getExerciseId()))
                    .setRequestCode(18)
                    .build();
        } else {
            final CreateExerciseApi.CreateExerciseForm createForm = CreateExerciseApi.CreateExerciseForm.genCommonForm(
                    question.getSheetId(), 29);
            request = new RouteRequest.Builder()
                    .setUrl(String.format("/%s/exercise/create", tiCourse))
                    .putParam("createForm", createForm)
                    .setRequestCode(18)
                    .build();
        }
        Router.getInstance().open(this, request);
        // Logs the leave event each time a question is opened, independent of the resumed flag.
        trackPageView(false);
    }


    private void trackPageView(boolean show) {
        if (show) {
            if (!resumed) {
                return;
            }
            resumed = false;
            EventTracker.logEvent(getPageId(true, tiCourse), new Object[]{"type", moduleName});
        } else {
            EventTracker.logEvent(getPageId(false, tiCourse), new Object[]{"type", moduleName});
        }
    }

    /**
     * Maps only kyyy1 and kyyy2 to enter and leave page ids, so kyyy2 with enter false gives
     * 10017005L; any other course yields 0L, which is still passed to EventTracker.
     */
    private Long getPageId(boolean enter, String tiCourse) {
        switch (tiCourse) {
            case "kyyy1":
                return (enter) ? 10017002L : 10017004L;
            case "kyyy2":
                return (enter) ? 10017003L : 10017005L;
            default:
                return 0L;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 18 is the code openQuestion attaches to both routes.
        if (requestCode == 18) {
            boolean isFinish = false;
            if (Activity.RESULT_OK == resultCode) {
                isFinish = true;
            } else if (202 == resultCode) {
                isFinish = false;
            } else {
                return;
            }

            // parse create exercise id/sheet info
            long sheetId = 0;
            // Missing extras leave exerciseId and sheetId at 0; sheetId comes only from the
            // returned JSON create form's sheetId param, and a non-numeric value makes
            // Long.valueOf throw.
            final long exerciseId = data.getLongExtra("key.exercise.id", 0);

            final String createForm = data.getStringExtra("key.exercise.create.form");
            if (CollectionUtils.isNotEmpty(createForm)) {
                final ParamForm paramForm = JsonUtils.fromJson(createForm, ParamForm.class);
                if (paramForm != null && CollectionUtils.isNotEmpty(paramForm.getParam("sheetId"))) {
                    sheetId = Long.valueOf(paramForm.getParam("sheetId"));
                }
            }

            presenter.updateQuestionStatus(sheetId, exerciseId, isFinish);
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_exercise_module_list_activity;
    }

    /**
     * Adds one header row ahead of the paged questions; the header shows the module set through
     * setModule.
     */
    static class ModuleAdapter extends PagingAdapter<Question, RecyclerView.ViewHolder> {

        private ExerciseModule module;
        private final ValueConsumer<Question> clickListener;

        public ModuleAdapter(LoadMoreCallback loadMoreCallback, ValueConsumer<Question> clickListener) {
            super(loadMoreCallback);
            this.clickListener = clickListener;
        }

        /**
         * notifyDataSetChanged rebinds every row, including the header that reads this field.
         */
        public void setModule(ExerciseModule module) {
            this.module = module;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // view type 8888 marks the module header at position 0
            if (viewType == 8888) {
                return new HeaderHolder(parent);
            }
            return new ModuleItemHolder(parent);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            // Data items start at position 1 because the header takes position 0: with 3 questions
            // getItemCount returns 4 and position 3 binds getItem(2).
            if (holder instanceof ModuleItemHolder) {
                ((ModuleItemHolder) holder).bind(getItem(position - 1), clickListener);
            } else if (holder instanceof HeaderHolder) {
                ((HeaderHolder) holder).bind(module);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 8888 : super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + 1;
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.kaoyan_exercise_module_list_header_view, parent, false));
        }

        /**
         * Swaps the clipped description for the full one and hides the show-all control.
         */
        private static void onShowAllClicked(ViewBinder viewFinder, View v) {
            viewFinder.setVisible(R.id.desc, false)
                    .setVisible(R.id.desc_show_all, false)
                    .setVisible(R.id.all_desc, true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(ExerciseModule module) {
            // Leaves the header unbound while CollectionUtils reports the module empty; setModule
            // later triggers a rebind.
            if (CollectionUtils.isEmpty(module)) {
                return;
            }

            final ViewBinder viewFinder = new ViewBinder(itemView);

            viewFinder.loadImage(R.id.cover, module.getIcon())
                    .setText(R.id.title, module.getName())
                    .setText(R.id.sub_title, String.format(Locale.getDefault(), "考试分值: %s\n建议作答时间: %s",
                            module.getScore(), module.getSuggestedTime()))
                    .setText(R.id.desc, module.getDescribe())
                    .setText(R.id.all_desc, module.getDescribe())
                    .setText(R.id.process, String.format(Locale.getDefault(), "刷题进度: %d/%d",
                            module.getCurrent(), module.getTotal()))
                    .setOnClickListener(R.id.desc_show_all, v -> onShowAllClicked(viewFinder, v));

            final TextView desc = (TextView) viewFinder.getView(R.id.desc);
            // Line count is read 50 ms later, since getLineCount reports 0 before the TextView has
            // a layout; show-all appears only when the clipped description is visible and spans
            // more than 2 lines, so 3 lines show it and 2 hide it.
            desc.postDelayed(() -> updateShowAll(viewFinder, desc), 50);
        }

        private static void updateShowAll(ViewBinder viewFinder, TextView desc) {
            viewFinder.setVisible(R.id.desc_show_all, desc.getVisibility() == View.VISIBLE && desc.getLineCount() > 2);
        }
    }

    static class ModuleItemHolder extends RecyclerView.ViewHolder {

        public ModuleItemHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.kaoyan_exercise_module_list_item, parent, false));
        }

        private static void onItemClicked(ValueConsumer clickListener, Question data, View v) {
            clickListener.accept(data);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(Question question, ValueConsumer<Question> clickListener) {
            ((TextView) itemView.findViewById(R.id.title)).setText(buildTitle(question));
            updateStatus(question, (TextView) itemView.findViewById(R.id.finish_status));

            final int count = question.getSheetMeta() != null ? question.getSheetMeta().getExerciseCount() : 0;

            // Difficulty is shown with one decimal, and the commit count only when positive:
            // difficulty 4 with 2 commits gives "难度：4.0，完成2次", with 0 commits just "难度：4.0".
            final StringBuilder desc = new StringBuilder(
                    String.format(Locale.getDefault(), "难度：%.1f", question.getDifficulty()));

            if (question.getCommitCount() > 0) {
                desc.append(String.format(Locale.getDefault(), "，完成%d次", question.getCommitCount()));
            }

            new ViewBinder(itemView)
                    .setText(R.id.sub_title, desc.toString())
                    .setText(R.id.text_finish, String.format(Locale.getDefault(), "%d人完成", count))
                    .setOnClickListener(R.id.container, v -> onItemClicked(clickListener, question, v));
        }

        private CharSequence buildTitle(Question data) {
            if (!data.hasVideo()) {
                return data.getContent();
            }

            final SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(" ");
            Drawable videoIcon = itemView.getResources().getDrawable(R.drawable.kaoyan_exercise_video_icon);
            videoIcon.setBounds(0, 0, videoIcon.getIntrinsicWidth(), videoIcon.getIntrinsicHeight());
            builder.setSpan(new CenteredImageSpan(videoIcon),
                    0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Two spaces follow the icon here, against one in QuestionViewHolder; the leading
            // space is the character the image span covers.
            builder.append("  ");
            builder.append(data.getContent());
            return builder;
        }

        private void updateStatus(Question question, TextView finishStatus) {
            // Same rule as QuestionViewHolder: no exercise or any status other than 0 or 1 hides
            // the tag; status 1 shows finished and selected, status 0 shows unfinished and
            // unselected.
            if (question.getExerciseId() == 0) {
                finishStatus.setVisibility(View.INVISIBLE);
            } else if (question.getStatus() == 1) {
                finishStatus.setVisibility(View.VISIBLE);
                finishStatus.setText("已完成");
                finishStatus.setSelected(true);
            } else if (question.getStatus() == 0) {
                finishStatus.setVisibility(View.VISIBLE);
                finishStatus.setText("未完成");
                finishStatus.setSelected(false);
            } else {
                finishStatus.setVisibility(View.INVISIBLE);
            }
        }
    }
}
