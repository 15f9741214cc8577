/*
 * Alert dialog whose message shows a live countdown to a deadline, refreshed every second while
 * the dialog is visible. The builder carries the deadline into the dialog. onStart computes the
 * remaining time and subscribes a one-second interval, and onStop disposes it so that no ticks
 * reach the view after the dialog stops. If the deadline has already passed, the dialog dismisses
 * itself as it starts.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import android.content.Context;
import android.text.Html;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.app.ui.dialog.VerticalAlertDialog;
import com.vallenix.android.module.zixi.R;

import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;

public class CountdownDialog extends VerticalAlertDialog {
    /**
     * Absolute time in epoch milliseconds, compared against System.currentTimeMillis().
     */
    private long deadline;
    private Disposable countdownSubscription;

    protected CountdownDialog(Context context,
                              DialogManager dialogManager,
                              String title, CharSequence message,
                              String positiveText, String negativeText,
                              int positiveTextColor, int negativeTextColor,
                              int buttonBackground, boolean cancelable,
                              DialogButtonListener listener,
                              int layoutResId,
                              long deadline) {
        super(context, dialogManager, title, message, positiveText, negativeText,
                positiveTextColor, negativeTextColor, buttonBackground, cancelable, listener,
                layoutResId);
        this.deadline = deadline;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The remaining time is fixed once per start; each tick subtracts the whole seconds
        // elapsed since then.
        final long duration = deadline - System.currentTimeMillis();
        if (duration < 0) {
            CountdownDialog.this.dismiss();
            return;
        }
        // Emits n+1 ticks, where n = duration/1000, and the first tick comes at once. For example,
        // 2500 ms gives 3 ticks for 2500, 1500 and 500 ms remaining, which formatElapsedClock
        // shows as 00:02, 00:01 and 00:00.
        countdownSubscription = Observable
                .intervalRange(0, duration / 1000L + 1, 0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(aLong -> {
                    // The string template is filled with the formatted time, and the result is
                    // rendered as HTML into the message view.
                    String textTemplate = getContext().getString(R.string.zixi_forbidden_message);
                    String countdownTime = ZixiTimeFormatter
                            .formatElapsedClock(duration - aLong * 1000L);
                    String text = String.format(textTemplate, countdownTime);
                    messageView.setText(Html.fromHtml(text));
                });
    }

    @Override
    protected void onStop() {
        // Disposing stops further ticks from updating messageView after the dialog is stopped.
        if (countdownSubscription != null && !countdownSubscription.isDisposed()) {
            countdownSubscription.dispose();
        }
        super.onStop();
    }

    public static class CountdownDialogBuilder extends Builder {
        private long deadline;

        public CountdownDialogBuilder(Context context) {
            super(context);
        }

        /**
         * Epoch milliseconds. If left at 0, the duration is negative and the dialog dismisses
         * itself on start.
         */
        public CountdownDialogBuilder setDeadline(long deadline) {
            this.deadline = deadline;
            return this;
        }

        @Override
        public VerticalAlertDialog create() {
            return new CountdownDialog(context, dialogManager, title, message,
                    positiveText, negativeText, positiveTextColor, negativeTextColor, buttonBackground,
                    cancelable, listener, layoutRes, deadline);
        }
    }
}
