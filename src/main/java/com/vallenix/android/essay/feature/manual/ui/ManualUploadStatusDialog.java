/*
 * A non-cancelable progress dialog that mirrors status messages from the activity-scoped
 * ManualAnswerViewModel. Each message replaces the dialog text. A message with showToast set
 * closes the dialog 200 ms later, after the LiveData is cleared so the message is not delivered
 * again.
 */
package com.vallenix.android.essay.feature.manual.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.vallenix.android.common.R;
import com.vallenix.android.dialog.ProgressDialogFragment;

import unnamed.ManualAnswerViewModel;
import androidx.lifecycle.ViewModelProviders;

public class ManualUploadStatusDialog extends ProgressDialogFragment {

    private ManualAnswerViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model comes from the activity, so this dialog shares its message LiveData with
        // the activity and anything else scoped to it.
        viewModel = ViewModelProviders.of(getActivity()).get(ManualAnswerViewModel.class);
        viewModel.getMessageLiveData().observe(this, this::updateStatus);
    }

    @Override
    public boolean isCancelableByDefault() {
        return false;
    }

    private void updateStatus(ManualAnswerViewModel.Message2 status){
        // A null value arrives when onUploadFinished clears the LiveData, and it is ignored.
        if(status == null){
            return;
        }
        setMessage(status.getMessage());
        if(status.getShowToast()){
            // let the final message stay visible briefly before closing
            new Handler().postDelayed(this::onUploadFinished, 200);
        }
    }

    private void onUploadFinished(){
        // LiveData hands its latest value to new observers, so clearing it stops a later dialog
        // from receiving this final message and closing at once.
        viewModel.getMessageLiveData().setValue(null);
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Observers are removed after the dialog is dismissed, so no further messages reach it.
        viewModel.getMessageLiveData().removeObservers(this);
    }

    private void setMessage(final String msg) {
        // When the dialog is not created yet, or the message view is missing, the message is
        // dropped silently.
        if (getDialog() == null) {
            return;
        }
        final TextView messageView = getDialog().findViewById(R.id.message_view);
        if (messageView != null) {
            messageView.setText(msg);
        }
    }
}
