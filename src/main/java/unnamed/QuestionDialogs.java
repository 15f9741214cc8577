/*
 * Static helpers for the question screens: a pause dialog, the answer-sheet index binding and two
 * one-time hint dialogs. The pause dialog stops the holder's timer before it shows and restarts it
 * only from the dismiss listener, so the two calls always pair up. Each hint method reads its own
 * boolean flag from the same preference file, writes it true and then shows a TimePauseDialog, so
 * a hint appears at most once for as long as the stored flag stays set.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.QuestionIndexView;

public class QuestionDialogs {
    public static void showPauseDialog(Context context, DialogManager dialogManager, final ExerciseDataSource2 holder) {
        // The timer stays paused while the dialog is up; the only resume is in onDismiss below.
        holder.getTimer().pause();

        int questionCount = holder.getQuestionCount();
        // The remaining count is the total minus the number of user answers. For example, 20
        // questions with 7 answered gives the text "take a break, 20 questions in total, 13 not
        // yet done".
        String text = String.format("休息一下\n" +
                        "共%s道题，还剩%s道未做", holder.getQuestionCount(),
                questionCount - holder.getUserAnswers().getCount());
        final TimePauseDialog messageIconDialog = new TimePauseDialog(context,
                dialogManager, text, R.drawable.question_pause_icon, new BaseDialog.DialogListener() {
            @Override
            public void onDismiss() {
                holder.getTimer().resume();
            }
        });
        messageIconDialog.show();
    }

    public static void showQuestionIndex(QuestionIndexView indexView, ExerciseDataSource2 holder, int selected) {
        // Uses QUESTION as the default mode.
        showQuestionIndex(indexView, holder, selected, QuestionIndexView.Mode.QUESTION);
    }

    public static void showQuestionIndex(QuestionIndexView indexView, ExerciseDataSource2 holder, int selected, QuestionIndexView.Mode mode) {
        // If either the exercise or its sheet is null, the index is bound with an empty sheet
        // name.
        String sheetName = holder.getExercise2() != null && holder.getExercise2().getSheet() != null ?
                holder.getExercise2().sheet.name : "";
        QuestionIndexView.bindQuestionIndex(indexView, holder.getAnswerSheet(), sheetName, selected, mode);
    }

    public static void showScratchScrollGuide(Context context, DialogManager dialogManager,
                                              boolean canScratch) {
        Boolean guideShown = PreferenceUtils.getValue("com.vallenix.android.gwy.question.pref", "KEY_SCRATCH_SCROLL_GUIDE", false);
        // Returns when the flag is already set or canScratch is false. Otherwise
        // the flag is written and the guide is shown.
        if (guideShown || !canScratch) {
            return;
        }
        // The flag is written before the dialog is shown, so the hint counts as seen even if the
        // dialog is closed at once.
        PreferenceUtils.putValue("com.vallenix.android.gwy.question.pref", "KEY_SCRATCH_SCROLL_GUIDE", true);
        new TimePauseDialog(context, dialogManager, "两指按住可上下滑动页面",
                R.drawable.question_scratch_guide_icon, null).show();
    }

    public static void showMultipleOptionScrollGuide(Context context, DialogManager dialogManager, boolean hasMultipleOption) {
        Boolean guideShown = PreferenceUtils.getValue("com.vallenix.android.gwy.question.pref", "KEY_MULTIPLE_OPTION_SCROLL_GUIDE", false);
        // Follows the same check-write-show order as the scratch guide, using its own key.
        if (guideShown || !hasMultipleOption) {
            return;
        }
        PreferenceUtils.putValue("com.vallenix.android.gwy.question.pref", "KEY_MULTIPLE_OPTION_SCROLL_GUIDE", true);
        // A null listener means nothing runs when this hint is dismissed.
        new TimePauseDialog(context, dialogManager, "需手动翻页",
                R.drawable.question_chapter_sliding, null).show();
    }
}
