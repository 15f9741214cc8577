/*
 * Builds the sleep-timer dialog's content in code. onCreate reads the option labels from a string
 * array resource and the current timer type from the shared ArticlePlayManager, then adds one
 * centred TextView per label to a vertical list. A row's array index is the timer type it sets, so
 * the array's order has to follow the manager's types.
 */
package com.vallenix.android.business.moment.auido.timerclose;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.moment.R;

import unnamed.ArticlePlayManager;
import unnamed.DensityUtils;

/**
 * The audio sleep timer: one row per timer type of ArticlePlayManager (0 off, 1-3 for 15/30/60
 * minutes, 4-6 for 1/2/3 articles). Tapping a row sets that timer and closes the dialog.
 */
public class TimerCloseDialog extends Dialog {

    public TimerCloseDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        String[] options = getContext().getResources().getStringArray(R.array.moment_timer_close_options);
        int current = ArticlePlayManager.getInstance().getTimerType();
        int padding = DensityUtils.dp2px(16);
        for (int type = 0; type < options.length; type++) {
            // Copied to a final local so the click lambda captures this row's type and not the
            // loop counter.
            final int timerType = type;
            TextView row = new TextView(getContext());
            row.setText(options[type]);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            row.setSelected(type == current);
            row.setTextColor(type == current ? 0xFF3C7CFC : 0xFF222222);
            row.setOnClickListener(v -> {
                // The timer is set before dismiss, so the choice stands even though the dialog
                // closes at once.
                ArticlePlayManager.getInstance().setTimer(timerType);
                dismiss();
            });
            list.addView(row);
        }
        setContentView(list);
    }
}
