/*
 * Builds the training camp's camp dialogs through a DialogManager. One is a camp list built in
 * code on a BaseDialog; the other three are two-button AlertDialogs. Each dialog hands the user's
 * answer to a callback the caller supplies. The exam-switch and previous-camp prompts finish the
 * activity when declined, while the unlock prompt passes the refusal to its callback.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.arch.core.util.Function;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.training_camp.home.CampItem;

import java.util.List;

/**
 * The training camp's dialogs about which camp to enter: the camp chooser, and the prompts a
 * camp's exam (quiz) or lock status calls for before it opens.
 */
public class CampChooserDialog {

    /**
     * Passes every argument unchanged to show and returns its result.
     */
    public static Dialog showCampChooser(Activity activity, DialogManager dialogManager, int courseId,
                                         List<CampItem> campList, CampItem current, String coursePrefix,
                                         Function<CampItem, Boolean> onPicked) {
        return show(activity, dialogManager, courseId, campList, current, coursePrefix, onPicked);
    }

    /** A list of the camps, the current one selected; a tap closes it and hands the camp on; OK closes it. */
    public static Dialog show(Activity activity, DialogManager dialogManager, int courseId,
                              List<CampItem> campList, CampItem current, String coursePrefix,
                              Function<CampItem, Boolean> onPicked) {
        // With a null or empty list no dialog is made and null is returned, so callers must check
        // the result.
        if (CollectionUtils.isEmpty(campList)) {
            return null;
        }
        // The rows are built in onCreate, which runs when the dialog is shown, not here.
        BaseDialog dialog = new BaseDialog(activity, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // A white panel with its rows, centred on a mask over the page.
                LinearLayout list = new LinearLayout(getContext());
                list.setOrientation(LinearLayout.VERTICAL);
                for (CampItem item : campList) {
                    TextView row = new TextView(getContext());
                    row.setText(item.getClassName());
                    row.setTextColor(getContext().getResources().getColorStateList(R.color.kycamp_switcher_item_text));
                    row.setPadding(0, DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10));
                    // Matched by camp id, so current may be a different object for the same camp.
                    // A null current selects no row. The selected state drives the colour state
                    // list set above.
                    row.setSelected(current != null && current.getCampId() == item.getCampId());
                    row.setOnClickListener(v -> {
                        // The chooser is dismissed before the callback runs, so the callback's own
                        // dialogs or pages start with it gone. The callback's Boolean result is
                        // not used.
                        dismiss();
                        onPicked.apply(item);
                    });
                    list.addView(row);
                }
                TextView ok = new TextView(getContext());
                ok.setId(R.id.ok);
                ok.setText("确定");
                // OK only dismisses; onPicked is not called, so the current camp stays.
                ok.setOnClickListener(v -> dismiss());
                ok.setBackgroundResource(R.drawable.btn_round_blue);
                ok.setTextColor(Color.WHITE);
                ok.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(40));
                okParams.topMargin = DensityUtils.dp2px(12);
                list.addView(ok, okParams);
                setPanelOnMask(list);
            }
        };
        // Shown before being returned, so the caller gets a dialog already on screen.
        dialog.show();
        return dialog;
    }

    /** The camp is set for another exam than the user's: confirming switches the exam. */
    public static void showQuizSwitchDialog(Activity activity, DialogManager dialogManager,
                                            CampItem.PurchaseClassType classType,
                                            Function<Void, Boolean> onConfirm) {
        // Uses the quiz object's name when there is one, else falls back to the plain quiz name.
        String quizName = classType.getQuiz() != null ? classType.getQuiz().getName() : classType.getQuizName();
        AlertDialog.DialogFactory.show(activity, dialogManager, "切换目标考试",
                String.format("该训练营对应的目标考试为%s，是否切换？", quizName), "切换", "取消", false,
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // Void callback, so null is the only argument it can take; its result is
                        // ignored.
                        onConfirm.apply(null);
                    }

                    @Override
                    public void onNegative() {
                        // Declining closes the whole activity, not just the dialog.
                        activity.finish();
                    }
                }).show();
    }

    /** An earlier camp must be finished first: confirming enters that camp. */
    public static void showPreviousCampDialog(Activity activity, DialogManager dialogManager, CampItem item,
                                              String coursePrefix, Function<Integer, Void> onCampChosen) {
        AlertDialog.DialogFactory.show(activity, dialogManager, item.getClassName(),
                "请先完成上一期训练营", "进入上一期", "取消", false,
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // Hands on the previous camp's id, not the item; what to open is left to
                        // the callback.
                        onCampChosen.apply(item.getPreCampId());
                    }

                    @Override
                    public void onNegative() {
                        activity.finish();
                    }
                }).show();
    }

    /** The camp is locked: the answer (true to unlock, false to leave) goes to the callback. */
    public static void showUnlockDialog(Activity activity, DialogManager dialogManager, CampItem item,
                                        Function<Boolean, Void> onAnswer) {
        AlertDialog.DialogFactory.show(activity, dialogManager, item.getClassName(),
                "训练营尚未解锁，是否现在解锁？", "解锁", "离开", false,
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        onAnswer.apply(true);
                    }

                    @Override
                    public void onNegative() {
                        // Unlike the other prompts, leaving does not finish the activity here; the
                        // callback decides.
                        onAnswer.apply(false);
                    }
                }).show();
    }
}
