/*
 * Static helpers for enrolment screens. One helper builds an observer that reflects request state
 * on a FbActivity through its dialog manager and toasts. The others build alert dialogs and report
 * the user's button choice to a boolean consumer.
 */
package unnamed;

import androidx.lifecycle.Observer;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.account.R;

public class EnrollDialogUtils {

    /**
     * The returned observer holds the activity, so each state it receives is handled against that
     * activity's dialog manager.
     */
    public static Observer<ApiResult> createStateCallback(final FbActivity activity) {
        return (state) -> handleState(activity, state);
    }

    private static void handleState(FbActivity activity, ApiResult state) {
        // Only STATE_IDLE shows the loading dialog. Returning here keeps the dismiss below from
        // closing it again at once.
        if (ApiResult.STATE_IDLE.equals(state)) {
            activity.getDialogManager().showLoading(activity, null);
            return;
        }
        // Every other state dismisses loading first, so a failure closes the loading dialog before
        // the toast and finish. A state that is neither idle nor failure only dismisses.
        activity.getDialogManager().dismissLoading();
        if (ApiResult.STATE_FAILURE.equals(state)) {
            // The toast asks the user to retry because the page data may be faulty. The activity
            // is then closed rather than left showing it.
            ToastUtils.showShort("页面数据可能存在异常,请重试～");
            activity.finish();
        }
    }

    /**
     * The consumer receives true from the "confirm submit" button and false from the "discard
     * submit" button.
     */
    public static void showUnsubmittedDialog(Context context,
                                             DialogManager dialogManager,
                                             ValueConsumer<Boolean> consumer) {
        new AlertDialog.Builder(context)
                .dialogManager(dialogManager)
                .message("你添加的专业还没有提交，建议点击“确定提交”后再离开")
                .positiveText("确定提交")
                .negativeText("放弃提交")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        consumer.accept(true);
                    }

                    @Override
                    public void onNegative() {
                        consumer.accept(false);
                    }
                })
                .build().show();
    }

    /**
     * Same true/false contract as showUnsubmittedDialog, but every text comes from string
     * resources.
     */
    public static void showUnsavedSubjectsDialog(Context context,
                                                  DialogManager dialogManager,
                                                  ValueConsumer<Boolean> consumer) {
        new AlertDialog.Builder(context)
                .dialogManager(dialogManager)
                .message(R.string.subscribed_subjects_not_save_warning)
                .positiveText(R.string.save)
                .negativeText(R.string.subscribed_subjects_not_save_leave)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        consumer.accept(true);
                    }

                    @Override
                    public void onNegative() {
                        consumer.accept(false);
                    }
                })
                .build().show();
    }

    /**
     * Message-only dialog. It passes null as the negative text and sets no listener, so no caller
     * callback is ever invoked.
     */
    public static void showNoCourseSelectedDialog(Context context, DialogManager dialogManager) {
        new AlertDialog.Builder(context)
                .dialogManager(dialogManager)
                .message(R.string.course_set_no_select)
                .negativeText(null)
                .build().show();
    }
}
