/*
 * Expandable list adapter for enrolment quizzes grouped under subjects. Group and child quizzes
 * come from the base class through getGroupQuiz and getChildQuiz. Row content and click behaviour
 * depend on the enroll type fixed at construction. For UNCERTAIN_MAJOR a row click hands the quiz
 * to onSelect. For UNCERTAIN_SCHOOL a row with questions toggles the quiz's modify flag and
 * reports it to onModify; a row without questions offers a subscribe action that uses the stored
 * prefix.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class EnrollQuizAdapter2 extends EnrollQuizExpandableAdapter {

    private final LayoutInflater inflater;
    private final String prefix;
    private final ValueConsumer<EnrollQuiz> onSelect;
    private final ValueConsumer<EnrollQuiz> onModify;
    private final EnrollType enrollType;

    public EnrollQuizAdapter2(EnrollType enrollType,
                              String prefix,
                              LayoutInflater inflater,
                              ValueConsumer<EnrollQuiz> onSelect,
                              ValueConsumer<EnrollQuiz> onModify) {
        this.enrollType = enrollType;
        this.prefix = prefix;
        this.inflater = inflater;
        this.onSelect = onSelect;
        this.onModify = onModify;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh binding is inflated on every call and convertView is ignored. As a result, no
        // styling from an earlier row carries over.
        UncertainSubjectItemBinding subjectItemBinding = UncertainSubjectItemBinding.inflate(inflater, parent, false);
        subjectItemBinding.subjectName.setText(getGroupQuiz(groupPosition).getName());
        EnrollViews.setArrowIcon(subjectItemBinding.expandView, isExpanded);
        return subjectItemBinding.getRoot();
    }

    @Override
    public View createChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        UncertainMajorItemBinding majorItemBinding = UncertainMajorItemBinding.inflate(inflater, parent, false);
        final EnrollQuiz quiz = getChildQuiz(groupPosition, childPosition);
        applyMargins(majorItemBinding, childPosition, isLastChild);
        // Enroll types other than the two cases below fall through the switch and return a row
        // that only has its margins applied.
        switch (enrollType) {
            case UNCERTAIN_MAJOR:
                // The bracketed major code, when present, is put before the name. For example,
                // code 0812 and name X give "(0812)X".
                majorItemBinding.majorName.setText(String.format("%s%s", EnrollQuizUtils.getMajorCodeLabel(quiz), quiz.getName()));
                majorItemBinding.getRoot().setOnClickListener(v -> onQuizSelected(quiz, v));
                break;
            case UNCERTAIN_SCHOOL:
                // Common question-bank quizzes show the bare name in bold. Other quizzes show the
                // code label plus the full title with its no-content and union notes.
                if (quiz.isCommonTiku()) {
                    majorItemBinding.majorName.setTypeface(Typeface.DEFAULT_BOLD);
                    majorItemBinding.majorName.setText(quiz.getName());
                } else {
                    majorItemBinding.majorName.setText(String.format("%s%s",
                            EnrollQuizUtils.getMajorCodeLabel(quiz),
                            EnrollQuizUtils.getFullTitle(quiz)));
                }
                // A row is actionable only when the quiz has a paper or is a common bank.
                // Otherwise it is dimmed to 0.4 alpha and offered for subscription instead.
                boolean hasQuestions = quiz.isHasPaper() || quiz.isCommonTiku();
                if (hasQuestions) {
                    majorItemBinding.add.setVisibility(View.VISIBLE);
                    // The icon reads "added" when exactly one of modify and add is true. A quiz
                    // added earlier that the user has toggled therefore shows as not added, and
                    // the reverse.
                    EnrollViews.setAddIcon(majorItemBinding.add, quiz.isModify() != quiz.isAdd());
                    majorItemBinding.add.setOnClickListener(v -> onModifyClick(quiz, majorItemBinding, v));
                } else {
                    majorItemBinding.majorName.setAlpha(0.4f);
                    majorItemBinding.subscribe.setVisibility(View.VISIBLE);
                    // Already subscribed rows get no click listener, so they cannot be subscribed
                    // again from this row.
                    if (quiz.isSubscribe()) {
                        majorItemBinding.subscribe.setText(R.string.kyaccount_subscribed);
                        majorItemBinding.subscribe.setAlpha(0.4f);
                    } else {
                        majorItemBinding.subscribe.setText(R.string.kyaccount_subscribe);
                        majorItemBinding.subscribe.setOnClickListener(v -> onSubscribeClick(quiz, majorItemBinding, v));
                    }
                }
                break;
        }
        return majorItemBinding.getRoot();
    }

    private void onQuizSelected(EnrollQuiz quiz, View v) {
        onSelect.accept(quiz);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onModifyClick(EnrollQuiz quiz,
                               UncertainMajorItemBinding majorItemBinding,
                               View v) {
        // Flips modify first, so the event id, the icon and onModify all see the new value. For
        // example, with isAdd true, turning modify on gives false from the XOR, which means the
        // plain add icon and event 100150318.
        quiz.setModify(!quiz.isModify());
        EventTracker.logEvent(quiz.isModify() != quiz.isAdd() ? 100150317L : 100150318L);
        EnrollViews.setAddIcon(majorItemBinding.add, quiz.isModify() != quiz.isAdd());
        onModify.accept(quiz);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSubscribeClick(EnrollQuiz quiz,
                                  UncertainMajorItemBinding majorItemBinding,
                                  View v) {
        // The row turns to "subscribed" only in the success callback. On failure the helper shows
        // its own toast and the row is left unchanged.
        EnrollSubscribeHelper.subscribeQuiz(prefix, quiz, aVoid -> showSubscribed(majorItemBinding, aVoid));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Uses the same text and 0.4 alpha as rows that were already subscribed when they were built.
     */
    private static void showSubscribed(UncertainMajorItemBinding majorItemBinding, Void aVoid) {
        majorItemBinding.subscribe.setText(R.string.kyaccount_subscribed);
        majorItemBinding.subscribe.setAlpha(0.4f);
    }

    /**
     * Only the first and last children of a group get a visible divider and an extra 20dp top or
     * bottom margin. A single-child group gets both. Middle rows need no reset because each row is
     * freshly inflated.
     */
    private void applyMargins(UncertainMajorItemBinding majorItemBinding, int childPosition, boolean isLastChild) {
        if (childPosition == 0 || isLastChild) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) majorItemBinding.majorName.getLayoutParams();
            if (childPosition == 0) {
                majorItemBinding.dividerTop.setVisibility(View.VISIBLE);
                layoutParams.topMargin = DimenUtils.dpToPx(20);
            }
            if (isLastChild) {
                majorItemBinding.dividerBottom.setVisibility(View.VISIBLE);
                layoutParams.bottomMargin = DimenUtils.dpToPx(20);
            }
            // Setting the layout params back makes the margin change take effect.
            majorItemBinding.majorName.setLayoutParams(layoutParams);
        }
    }
}
