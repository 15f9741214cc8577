/*
 * Shows the subjects under one enrollment type and collects the user's taps, then returns them
 * merged with earlier edits. onCreate checks the routed type and starts loadCandidates. That call
 * fetches candidates off the main thread, tags them against userModifySubjects, and renders the
 * children of the single returned quiz in a grid. Each tap flips the row's checkbox and sends the
 * quiz to togglePending, which records it in pendingChanges. The confirm button, or confirming the
 * exit dialog on back, merges pendingChanges into userModifySubjects and sets it as the activity
 * result before finishing.
 */
package com.vallenix.android.module.kaoyan.account.subject.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.account.subject.api.EnrollApi;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollType;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.EnrollDialogUtils;
import unnamed.EnrollQuizUtils;
import unnamed.DensityUtils2;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.SubjectCourseActivityBinding;
import unnamed.SubjectCourseItemBinding;
import unnamed.ValueConsumer;
import unnamed.WindowUtils;

/**
 * 选择课程下的科目，修改结果通过 "user.modify.subjects" 返回
 */
public class KYSubjectCourseActivity extends BaseActivity {

    /**
     * Inflates the view binding and sets the content view here, returning 0 instead of a layout
     * id. binding must be assigned before renderQuiz runs.
     */
    @Override
    public int getLayoutResId() {
        binding = SubjectCourseActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only COMMON and UNION are accepted; any other value, including null, toasts and finishes
        // before a request is made.
        if (type != EnrollType.COMMON && type != EnrollType.UNION) {
            ToastUtils.showShort("参数非法");
            finish();
            return;
        }
        loadCandidates();
    }

    @Override
    public void initStatusBar() {
        WindowUtils.immersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightMode(getWindow());
    }

    private void loadCandidates() {
        // The progress dialog is dismissed either in onData on success or in handleError, so every
        // path closes it.
        getDialogManager().showProgress(this, "");
        EnrollApi.create(tiCourse).candidate(type.getId())
                .map(rsp -> {
                    // Runs on the io thread because of subscribeOn, so combining the server list
                    // with userModifySubjects through markModified stays off the main thread.
                    rsp.setData(EnrollQuizUtils.markModified(rsp.getData(), userModifySubjects));
                    return rsp;
                }).subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<List<EnrollQuiz>>>(this){
                    @Override
                    public void onData(BaseRsp<List<EnrollQuiz>> rsp) {
                        // Exactly one top-level quiz is expected. Zero or several are treated as
                        // an error, which toasts and closes the screen.
                        if (rsp.getData().size() != 1){
                            handleError(new Throwable());
                            return;
                        }
                        getDialogManager().dismissProgress();
                        renderQuiz(rsp.getData().get(0));
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Any failure, network or data, ends the activity rather than leaving an
                        // empty screen.
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                        ToastUtils.showShort("数据异常");
                        finish();
                    }
                });
    }

    private void renderQuiz(EnrollQuiz quiz) {
        binding.title.setText(quiz.getName());
        binding.confirmBtn.setOnClickListener(this::onConfirmClick);
        SubjectAdapter adapter = new SubjectAdapter(type, this::togglePending);
        // UNION lays rows out in one column and COMMON in three; the same type also widens each
        // row in SubjectViewHolder.bind.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, type == EnrollType.UNION ? 1 : 3));
        binding.recyclerView.setAdapter(adapter);
        adapter.setQuizzes(quiz.getChildren());
    }

    private void onConfirmClick(View view) {
        saveAndFinish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void togglePending(EnrollQuiz quiz) {
        EnrollQuizUtils.toggleQuiz(pendingChanges, quiz);
    }

    @Override
    public void onBackPressed() {
        // With no taps recorded, back leaves at once without setting a result; otherwise the
        // unsubmitted dialog decides.
        if (pendingChanges.isEmpty()) {
            super.onBackPressed();
        } else {
            EnrollDialogUtils.showUnsubmittedDialog(this, getDialogManager(), this::onExitDialogResult);
        }
    }

    private void onExitDialogResult(Boolean result) {
        if (result) {
            saveAndFinish();
        } else {
            // Calls the superclass directly so the overridden onBackPressed, and its dialog, is
            // not reached again.
            super.onBackPressed();
        }
    }

    private void saveAndFinish() {
        // When nothing was tapped, setResult is never called, so the caller receives Android's
        // default RESULT_CANCELED.
        if (!pendingChanges.isEmpty()) {
            // The field is reassigned so the merged list is both the returned extra and the state
            // the screen now holds.
            userModifySubjects = EnrollQuizUtils.mergeQuizzes(userModifySubjects, pendingChanges);
            Intent intent = new Intent();
            intent.putExtra("user.modify.subjects", userModifySubjects);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Quizzes tapped since the screen opened; a non-empty list means unsaved changes.
     */
    private final ArrayList<EnrollQuiz> pendingChanges = new ArrayList<>();

    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        private final SubjectCourseItemBinding binding;

        protected static SubjectViewHolder create(ViewGroup parent) {
            SubjectCourseItemBinding binding = SubjectCourseItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new SubjectViewHolder(binding);
        }

        private SubjectViewHolder(SubjectCourseItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(EnrollQuiz quiz, EnrollType type, ValueConsumer<EnrollQuiz> clickListener) {
            if (type == EnrollType.UNION){
                // Every holder in one adapter shares the same type, so the widened width never
                // needs resetting on recycled holders.
                binding.enrollName.getLayoutParams().width = DensityUtils2.dpToPx(205.0F);
            }
            binding.enrollName.setText(quiz.getName());
            // Checked when exactly one of the two flags is set. A quiz with add=true shows checked
            // until it is modified, and one with add=false shows checked only once modified.
            binding.enrollName.setChecked(quiz.isModify() != quiz.isAdd());
            binding.enrollName.setOnClickListener(v -> this.onItemClick(clickListener, quiz, v));
        }

        private void onItemClick(ValueConsumer clickListener, EnrollQuiz quiz, View v) {
            if (clickListener != null) {
                // Flips the box in place without rebinding, keeping the view in step with the
                // toggle passed to the listener. With a null listener, only the click is tracked.
                binding.enrollName.setChecked(!binding.enrollName.isChecked());
                clickListener.accept(quiz);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    static class SubjectAdapter extends RecyclerView.Adapter<SubjectViewHolder> {
        private final List<EnrollQuiz> quizzes = new ArrayList<>();
        private final ValueConsumer<EnrollQuiz> clickListener;
        private final EnrollType type;

        public SubjectAdapter(EnrollType type, ValueConsumer<EnrollQuiz> clickListener) {
            this.type = type;
            this.clickListener = clickListener;
        }
        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list do
         * not reach it, and then redraws every row.
         */
        public void setQuizzes(List<EnrollQuiz> quizzes) {
            this.quizzes.clear();
            this.quizzes.addAll(quizzes);
            notifyDataSetChanged();
        }

        @Override
        public SubjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return SubjectViewHolder.create(viewGroup);
        }

        @Override
        public void onBindViewHolder(SubjectViewHolder viewHolder, int position) {
            viewHolder.bind(quizzes.get(position), type, clickListener);
        }

        @Override
        public int getItemCount() {
            return quizzes.size();
        }
    }

    /**
     * Filled by the router annotations: type drives validation and layout, userModifySubjects
     * carries earlier edits and is what gets returned, and tiCourse selects the API base URL.
     */
    @RequestParam
    EnrollType type;
    @RequestParam
    ArrayList<EnrollQuiz> userModifySubjects;
    @PathVariable
    String tiCourse;
    private SubjectCourseActivityBinding binding;
}
