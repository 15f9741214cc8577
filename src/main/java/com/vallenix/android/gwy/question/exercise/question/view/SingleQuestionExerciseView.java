/*
 * Runs a one-question exercise screen. It hides the question index, inflates a bar holding only
 * more and submit, and gives the pager a state adapter that builds a chapter fragment or a
 * per-question fragment for each answer-sheet item. Submitting first refuses a submitted exercise,
 * then validates answers for one sheet type. It then submits directly when everything is answered,
 * or asks for confirmation first.
 */
package com.vallenix.android.gwy.question.exercise.question.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.fragment.BaseQuestionFragment;
import com.vallenix.android.question.common.fragment.BaseUnSupportFragment;
import com.vallenix.android.question.common.fragment.ChapterFragment;
import com.vallenix.android.question.common.fragment.KeyWordWritingFragment;
import com.vallenix.android.question.common.fragment.SKetchQuestionFragment;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collection;
import java.util.Map;

import unnamed.ExerciseDataSource2;
import unnamed.AnswerSheet;
import unnamed.CollectionUtils3;
import unnamed.DensityUtils2;
import unnamed.ExerciseViewBinder;
import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.SubjectFilter2;
import unnamed.ThemedPopupBase;

public class SingleQuestionExerciseView implements ExerciseViewBinder {


    @BindView(R.id.question_bar_more)
    View barMore;
    @BindView(R.id.question_bar_submit)
    View barSubmit;

    private final BaseActivity activity;

    public SingleQuestionExerciseView(BaseActivity activity) {

        this.activity = activity;
        // Runs in the constructor, so the activity layout must already contain `question_index`,
        // otherwise `findViewById` returns null and this call throws.
        activity.findViewById(R.id.question_index).setVisibility(View.GONE);
    }

    @Override
    public void bind(String subject, ExerciseBar exerciseBar, ViewPager viewPager,
                     ExerciseDataSource2 holder) {
        // The menu is inflated before binding because the more and submit items exist only after
        // inflation, and ButterKnife looks them up inside the bar.
        exerciseBar.inflateMenu(R.menu.single_question_exercise_question_bar);
        ButterKnife.bind(this, exerciseBar);

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // The top margin is cleared only when the pager's layout params support margins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
        }

        viewPager.setAdapter(new QuestionPagerAdapter(activity.getSupportFragmentManager(), holder));
        int type = holder.getExercise2().sheet.type;
        barMore.setOnClickListener(v -> onMoreClick(subject, type, holder, v));
        barSubmit.setOnClickListener(v -> onSubmitClick(holder, v));
    }

    private void onMoreClick(String subject, int type, ExerciseDataSource2 holder, View v) {
        // Shows the question menu when marking is allowed for the subject, type and current index,
        // and the plain solution menu otherwise. Either menu drops down 6 dp below the more
        // button.
        boolean marked = SubjectFilter2.isAllowed(subject)
                && SubjectFilter2.isNotBlockedType(type)
                && holder.getAnswerSheet().isValidIndex(getCurrentIndex());
        (marked
                ? new ThemedPopupBase.QuestionMoreMenu().showMenu(activity, subject, getCurrentQuestionId(holder))
                : new ThemedPopupBase.SolutionMoreMenu().showMenu(activity))
                .showAsDropDown(barMore, 0, DensityUtils2.dp2px(6.0F));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSubmitClick(ExerciseDataSource2 holder, View v) {
        // An already submitted exercise only shows a toast. Otherwise the answers are validated,
        // then submitted at once if all are answered, else only after the confirmation dialog's
        // positive button.
        if (holder.getExercise2() != null && holder.getExercise2().isSubmitted()) {
            ToastUtils.showShort("已提交，不可重复提交");

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            String msg = validateAnswers(
                    holder.getExercise2(),
                    holder.getUserAnswers().getValue());
            // A non-empty message from validation stops the submit and is shown as a toast.
            if (CollectionUtils3.isNotEmpty(msg)) {
                ToastUtils.showShort(msg);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (holder.isAllAnswered()) {
                holder.submit2();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .message("你还有题目未完成，确定交卷吗？")
                    .listener(new AlertDialog.ButtonListener() {

                        @Override
                        public void onPositive() {
                            // Submits only when the user confirms. Dismissing the dialog leaves
                            // the exercise unsubmitted.
                            holder.submit2();
                        }
                    })
                    .build()
                    .show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private long getCurrentQuestionId(ExerciseDataSource2 holder) {
        return holder.getAnswerSheet().getQuestionIdAt(getCurrentIndex());
    }

    private static String validateAnswers(Exercise exercise, Map<Long, UserAnswer> answerMap) {
        // Returns null, meaning no objection, when there is no exercise or sheet, or when the
        // sheet type is not 172.
        if (exercise == null || exercise.getSheet() == null) {
            return null;
        }

        if (exercise.getSheet().getType() != 172) {
            return null;
        }

        // For type 172, an empty answer map, or any entry whose answer is null or not answered,
        // yields the same message. One blank answer among many is enough.
        if (CollectionUtils3.isEmpty(answerMap)) {
            return "提交答案不可为空";
        }

        Collection<UserAnswer> answers = answerMap.values();
        for (UserAnswer answer : answers) {
            if (answer.getAnswer() == null || !answer.getAnswer().isAnswered()) {
                return "提交答案不可为空";
            }
        }
        return null;
    }

    @Override
    public void release() {
    }

    /**
     * True only for types 170 and 172.
     */
    public static boolean isSubjectiveType(int exerciseType) {
        return exerciseType == 170
                || exerciseType == 172;
    }

    /**
     * Page count equals the answer sheet's item count, so each sheet item, chapter or question, is
     * one page.
     */
    static class QuestionPagerAdapter extends FragmentStatePagerAdapter {

        ExerciseDataSource2 controller;

        public QuestionPagerAdapter(FragmentManager fm, ExerciseDataSource2 controller) {
            super(fm);
            this.controller = controller;
        }

        @Override
        public int getCount() {
            return controller.getAnswerSheet().getItemCount();
        }

        @Override
        public Fragment getItem(int position) {
            AnswerSheet sheet = controller.getAnswerSheet();
            // Chapter items get a chapter fragment. Question items are then tried as sketch, then
            // keyword-writing, and anything else gets the unsupported fragment.
            if (sheet.isChapter(position)) {
                return ChapterFragment.newInstance(sheet.getChapter(position));
            }

            Long questionId = sheet.getQuestionIdAt(position);
            // The sheet name is passed to each question fragment as its prefix.
            String prefix = controller.getExercise2().sheet.name;
            Question question = controller.getQuestionById(questionId);
            if (SKetchQuestionFragment.isSketchQuestion(question)) {
                SKetchQuestionFragment fragment = SKetchQuestionFragment.newInstance(questionId, prefix);
                // Passes true while the exercise is absent or not yet submitted.
                fragment.notifyVisibilityChanged(controller.getExercise2() == null
                        || !controller.getExercise2().isSubmitted());
                return fragment;
            } else if (KeyWordWritingFragment.isKeyWordWritingQuestion(question)) {
                BaseQuestionFragment fragment = KeyWordWritingFragment.newInstance(questionId, prefix);
                fragment.notifyVisibilityChanged(controller.getExercise2() == null
                        || !controller.getExercise2().isSubmitted());
                return fragment;
            }
            return BaseUnSupportFragment
                    .newInstance(questionId, prefix);
        }

    }
}
