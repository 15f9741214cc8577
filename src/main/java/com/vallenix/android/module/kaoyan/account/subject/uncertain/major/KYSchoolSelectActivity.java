/*
 * Lets the user pick several schools at once for a single major when the major is uncertain. It
 * fetches candidates for subId, merges the caller's earlier changes into them and expects exactly
 * one quiz back. That quiz's children are grouped by area into an expandable list. Toggling a
 * common-tiku area or a school with a paper flips its modify flag and adds it to, or removes it
 * from, selectedQuizzes. Schools without a paper can be subscribed to, and a remind button appears
 * when every child lacks a paper. Confirming renames the picks, merges them into
 * userModifySubjects and returns it under "user.modify.subjects".
 */
package com.vallenix.android.module.kaoyan.account.subject.uncertain.major;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.account.R;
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

import unnamed.CollectionUtils2;
import unnamed.EnrollDialogUtils;
import unnamed.EnrollQuizExpandableAdapter;
import unnamed.EnrollQuizUtils;
import unnamed.EnrollSubscribeHelper;
import unnamed.EnrollViews;
import unnamed.EventTracker;
import unnamed.SelectMajorActivityBinding;
import unnamed.UncertainAreaItemBinding;
import unnamed.UncertainSchoolItemBinding;
import unnamed.ValueConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** 院校选择, 支持多选 */
public class KYSchoolSelectActivity extends BaseActivity {

    private SelectMajorActivityBinding binding;

    @RequestParam EnrollType type;
    @RequestParam String subId;
    @RequestParam ArrayList<EnrollQuiz> userModifySubjects;
    @PathVariable String tiCourse;

    /**
     * Filled and emptied only by toggleSelection; when it is non-empty, a back press asks before
     * leaving.
     */
    private final ArrayList<EnrollQuiz> selectedQuizzes = new ArrayList<>();
    /**
     * Name of the fetched quiz, set in bindQuiz and copied onto every pick in saveAndFinish.
     */
    private String chosenName;

    @Override
    public int getLayoutId() {
        binding = SelectMajorActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rejects any type other than UNCERTAIN_MAJOR, or a subId that CollectionUtils2.isEmpty
        // reports empty, finishing without a result before any request is made.
        if (type != EnrollType.UNCERTAIN_MAJOR || CollectionUtils2.isEmpty(subId)) {
            ToastUtils.showShort("参数错误");
            finish();
        } else {
            fetchCandidates();
        }
    }

    private void fetchCandidates() {
        // The progress dialog is dismissed in both onData and handleError, so each outcome clears
        // it.
        getDialogManager().showProgress(this, "");
        // map sits before observeOn, so the merge is applied before the response reaches the main
        // thread, and the observer only ever sees merged data.
        EnrollApi.create(tiCourse)
                .candidate(type.getId(), subId)
                .map(this::mergeUserSubjects)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiObserverNew<BaseRsp<List<EnrollQuiz>>>(this) {
                            @Override
                            public void onData(BaseRsp<List<EnrollQuiz>> rsp) {
                                // Anything but exactly one quiz is an error: an empty list or a
                                // list of two both go to handleError, which dismisses the dialog,
                                // shows a toast and finishes the screen.
                                if (rsp.getData().size() != 1) {
                                    handleError(new Throwable());
                                    return;
                                }
                                getDialogManager().dismissProgress();
                                bindQuiz(rsp.getData().get(0));
                            }

                            @Override
                            public void handleError(Throwable e) {
                                getDialogManager().dismissProgress();
                                super.handleError(e);
                                ToastUtils.showShort("拉取数据失败，请重试~");
                                finish();
                            }
                        });
    }

    /**
     * Replaces the response data with the merge of the fetched list and userModifySubjects, then
     * returns the same response object, so onData sees the merged list.
     */
    private BaseRsp<List<EnrollQuiz>> mergeUserSubjects(BaseRsp rsp) throws Exception {
        rsp.setData(EnrollQuizUtils.mergeQuizzes(((ArrayList<EnrollQuiz>) rsp.getData()), userModifySubjects));
        return rsp;
    }

    private void bindQuiz(EnrollQuiz quiz) {
        chosenName = quiz.getName();
        // The title is the major code label followed directly by the quiz name, with no separator.
        binding.title.setText(
                String.format("%s%s", EnrollQuizUtils.getMajorCodeLabel(quiz), chosenName));
        binding.confirmBtn.setOnClickListener(this::onConfirmClick);

        // The remind area is shown only when EnrollQuizUtils.isAllWithoutPaper holds for the
        // children; otherwise it is hidden.
        boolean all = EnrollQuizUtils.isAllWithoutPaper(quiz.getChildren());
        binding.remindContainer.setVisibility(all ? View.VISIBLE : View.GONE);
        // An already reminded quiz gets the reminded text and no click listener; otherwise tapping
        // the button sends a remind request.
        if (quiz.isRemind()) {
            binding.remindBtn.setText(R.string.kyaccount_reminded_text);
        } else {
            binding.remindBtn.setText(R.string.kyaccount_remind_text);
            binding.remindBtn.setOnClickListener(v -> onRemindClick(quiz, v));
        }

        // Taps in the list reach toggleSelection through this callback, after the adapter has
        // flipped the quiz's modify flag.
        QuizAdapter adapter = new QuizAdapter(this::toggleSelection);
        binding.schoolList.setAdapter(adapter);
        binding.schoolList.setGroupIndicator(null);
        List<EnrollQuiz> areaQuizzes = EnrollQuizUtils.groupByArea(quiz.getChildren());
        adapter.setQuizzes(areaQuizzes);
        // The guard avoids expanding index 1 when there is only one area group, or none.
        if (areaQuizzes.size() > 1) {
            binding.schoolList.expand(1); // 默认展开第二组
        }
    }

    private void onConfirmClick(View view) {
        saveAndFinish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRemindClick(EnrollQuiz quiz, View view) {
        remindQuiz(quiz, v -> onRemindSuccess(quiz, v));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * On success the quiz is marked reminded and the listener is swapped for one that only tracks
     * the click, so further taps send no second request.
     */
    private void onRemindSuccess(EnrollQuiz quiz, Void v) {
        quiz.setRemind(true);
        binding.remindBtn.setText(R.string.kyaccount_reminded_text);
        binding.remindBtn.setOnClickListener(KYSchoolSelectActivity::trackClick);
    }

    /**
     * Click tracking with no other effect, used for rows and buttons whose taps do nothing else.
     */
    private static void trackClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBackPressed() {
        // Leaving with picks asks first through the unsubmitted dialog; with none, the back press
        // goes through directly.
        if (selectedQuizzes.isEmpty()) {
            super.onBackPressed();
        } else {
            EnrollDialogUtils.showUnsubmittedDialog(this, getDialogManager(), this::onExitConfirmed);
        }
    }

    /**
     * Confirming saves and returns the picks; declining takes the default back path, which sets no
     * result here.
     */
    private void onExitConfirmed(Boolean confirmed) {
        if (confirmed) {
            saveAndFinish();
        } else {
            super.onBackPressed();
        }
    }

    private void saveAndFinish() {
        if (!selectedQuizzes.isEmpty()) {
            // Every pick takes the fetched quiz's name before merging, replacing whatever name the
            // area or school carried.
            for (EnrollQuiz quiz : selectedQuizzes) {
                quiz.setName(chosenName);
            }
            userModifySubjects =
                    EnrollQuizUtils.mergeQuizzes(userModifySubjects, selectedQuizzes);
        }

        Intent intent = new Intent();
        intent.putExtra("user.modify.subjects", userModifySubjects);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void toggleSelection(EnrollQuiz quiz) {
        // A quiz already picked, judged by isSameQuiz rather than identity, is removed instead of
        // added, so tapping the same school twice leaves the list as it was. The return right
        // after remove ends the for-each loop before its iterator would touch the changed list and
        // throw ConcurrentModificationException.
        for (EnrollQuiz selected : selectedQuizzes) {
            if (EnrollQuizUtils.isSameQuiz(selected, quiz)) {
                selectedQuizzes.remove(selected);
                return;
            }
        }

        selectedQuizzes.add(quiz);
    }

    /**
     * Logs an event and asks the API to remind for this quiz; the callback runs, with null, only
     * when the response data is true.
     */
    private void remindQuiz(EnrollQuiz quiz, ValueConsumer<Void> callback) {
        EventTracker.logEvent(100150320L);
        EnrollApi.create(tiCourse)
                .remind(quiz.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiObserverNew<BaseRsp<Boolean>>(this) {
                            @Override
                            public void onData(BaseRsp<Boolean> rsp) {
                                // A false answer is treated like a failure: the base handling
                                // runs, a retry toast appears, and the button keeps its listener
                                // for another try.
                                if (rsp.getData()) {
                                    callback.accept(null);
                                } else {
                                    handleError(new Throwable());
                                }
                            }

                            @Override
                            public void handleError(Throwable e) {
                                super.handleError(e);
                                ToastUtils.showShort("提醒加速失败，请重试～");
                            }
                        });
    }

    /**
     * Builds area rows as groups and school rows as children, inflating a new row binding on every
     * call, so each click listener captures the row it was built with. Toggles flip the quiz's
     * modify flag, refresh the add icon and report the quiz to quizCallback.
     */
    class QuizAdapter extends EnrollQuizExpandableAdapter {

        private final ValueConsumer<EnrollQuiz> quizCallback;

        public QuizAdapter(ValueConsumer<EnrollQuiz> quizCallback) {
            this.quizCallback = quizCallback;
        }

        @Override
        public View getGroupView(
                int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            UncertainAreaItemBinding areaBinding =
                    UncertainAreaItemBinding.inflate(getLayoutInflater(), parent, false);

            EnrollQuiz quiz = getGroupQuiz(groupPosition);
            areaBinding.area.setText(quiz.getName());

            // Common-tiku areas are picked as a whole through their add icon, and a tap on their
            // row is only tracked; other areas show an arrow and a divider that follow their
            // expanded state.
            if (quiz.isCommonTiku()) {
                areaBinding.getRoot().setOnClickListener(KYSchoolSelectActivity::trackClick);

                areaBinding.add.setVisibility(View.VISIBLE);
                // The icon state is modify XOR add. A quiz with add true and modify false gives
                // true; after one tap modify becomes true and the state turns false, so each tap
                // flips the icon whatever the starting add value.
                EnrollViews.setAddIcon(
                        areaBinding.add, quiz.isModify() != quiz.isAdd());
                areaBinding.add.setOnClickListener(v -> toggleModify(quiz, areaBinding, v));
            } else {
                EnrollViews.setArrowIcon(areaBinding.endExpandView, isExpanded);
                EnrollViews.setVisible(areaBinding.divider, isExpanded);
            }

            return areaBinding.getRoot();
        }

        private void toggleModify(
                EnrollQuiz quiz, UncertainAreaItemBinding areaBinding, View view) {
            quiz.setModify(!quiz.isModify());
            EnrollViews.setAddIcon(areaBinding.add, quiz.isModify() != quiz.isAdd());
            quizCallback.accept(quiz);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public View createChildView(
                int groupPosition,
                int childPosition,
                boolean isLastChild,
                View convertView,
                ViewGroup parent) {
            UncertainSchoolItemBinding schoolBinding =
                    UncertainSchoolItemBinding.inflate(getLayoutInflater(), parent, false);

            EnrollQuiz quiz = getChildQuiz(groupPosition, childPosition);
            schoolBinding.schoolName.setText(EnrollQuizUtils.getFullTitle(quiz));
            // Tapping the row toggles only schools that have a paper; for the others the tap is
            // just tracked.
            schoolBinding.rootContainer.setOnClickListener(v -> {
                if (quiz.isHasPaper()) {
                    onChildModifyClick(quiz, schoolBinding, v);
                } else {
                    trackClick(v);
                }
            });
            EnrollViews.setSchoolFlag(schoolBinding.schoolFlag, quiz);

            if (quiz.isHasPaper()) {
                schoolBinding.add.setVisibility(View.VISIBLE);
                EnrollViews.setAddIcon(
                        schoolBinding.add, quiz.isModify() != quiz.isAdd());
                schoolBinding.add.setOnClickListener(v -> onChildModifyClick(quiz, schoolBinding, v));
            } else {
                // Schools without a paper are dimmed to 40% and offer subscribe instead of the add
                // icon; one already subscribed shows the subscribed text, also dimmed, and gets no
                // listener.
                schoolBinding.schoolName.setAlpha(0.4f);
                schoolBinding.subscribe.setVisibility(View.VISIBLE);
                if (quiz.isSubscribe()) {
                    schoolBinding.subscribe.setText(R.string.kyaccount_subscribed);
                    schoolBinding.subscribe.setAlpha(0.4f);
                } else {
                    schoolBinding.subscribe.setText(R.string.kyaccount_subscribe);
                    schoolBinding.subscribe.setOnClickListener(v -> onSubscribeClick(quiz, schoolBinding, v));
                }
            }

            return schoolBinding.getRoot();
        }

        private void onChildModifyClick(EnrollQuiz quiz, UncertainSchoolItemBinding schoolBinding, View view) {
            quiz.setModify(!quiz.isModify());
            // The event id follows the icon state after the flip: the first id when modify differs
            // from add, and the second when they match.
            EventTracker.logEvent(
                    quiz.isModify() != quiz.isAdd() ? 100150317L : 100150318L);
            EnrollViews.setAddIcon(
                    schoolBinding.add, quiz.isModify() != quiz.isAdd());
            quizCallback.accept(quiz);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Subscribes through EnrollSubscribeHelper; the row changes only when its callback invokes
         * onSubscribed.
         */
        private void onSubscribeClick(EnrollQuiz quiz, UncertainSchoolItemBinding schoolBinding, View view) {
            EnrollSubscribeHelper.subscribeQuiz(tiCourse, quiz,
                    v -> onSubscribed(schoolBinding, v));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Gives the row the same look as a school that was already subscribed when the list was
         * built.
         */
        private void onSubscribed(UncertainSchoolItemBinding schoolBinding, Void v) {
            schoolBinding.subscribe.setText(R.string.kyaccount_subscribed);
            schoolBinding.subscribe.setAlpha(0.4f);
        }
    }
}
