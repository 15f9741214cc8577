/*
 * Shows a translucent, cancelable pause dialog stating how many questions there are and how many
 * remain unanswered, using the two counts that newBundle stores in the fragment arguments. Its
 * positive button dismisses the dialog, re-enables the UBB selection popup and broadcasts the
 * click.
 */
package com.vallenix.android.kyzz.ui.question;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.ubb.UbbSelectorPairObserver;

public class QuestionPauseDialog extends FbDialogFragment {

    /**
     * Argument keys shared by newBundle and createDialog; both methods must use the same names.
     */
    private final static String QUESTION_ANSWERABLE = "question_answerable";
    private final static String QUESTION_ANSWERED = "question_answered";

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        @SuppressLint("InflateParams") View view =
                LayoutInflater.from(getFbActivity()).inflate(R.layout.view_question_pause_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        // Both values come from arguments built by newBundle; a missing key reads as 0.
        int answerable = getArguments().getInt(QUESTION_ANSWERABLE);
        int answered = getArguments().getInt(QUESTION_ANSWERED);
        // The unanswered count is the difference of the two arguments: 20 answerable and 5
        // answered give 15, which is shown together with the 20.
        int notAnswer = answerable - answered;
        TextView messageView = (TextView) dialog.findViewById(R.id.view_message);
        messageView.setText(String.format("共%d道题，还剩%d道未做", answerable, notAnswer));

        dialog.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first, then re-enable the UBB selection popup and refresh its observers.
                // The broadcast goes last, through the dialog's delegate as the other dialogs send
                // theirs.
                dismiss();

                UbbSelectorPair.getInstance(getActivity()).setHidePopupView(false);
                UbbSelectorPairObserver.getInstanse().invalidateAllIfExist();

                DialogButtonClickIntent event = new DialogButtonClickIntent(QuestionPauseDialog.this);
                dialogDelegate.sendBroadcast(event);
            }
        });
        return dialog;
    }

    /**
     * Builds the arguments read in createDialog. Both counts are required for a meaningful
     * message.
     */
    public static Bundle newBundle(int questionAnswerable, int questionAnswered) {
        Bundle bundle = new Bundle();
        bundle.putInt(QUESTION_ANSWERABLE, questionAnswerable);
        bundle.putInt(QUESTION_ANSWERED, questionAnswered);
        return bundle;
    }
}
