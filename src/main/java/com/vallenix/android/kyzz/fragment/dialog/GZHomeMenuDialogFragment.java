/*
 * Shows the high-school home's five-row menu as a plain list dialog and hands each tap to the
 * delegate that setDelegate stored. That delegate must be set before any row is tapped. The
 * arguments that newBundle builds carry the course id and the category id.
 */
package com.vallenix.android.kyzz.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.kyzz.R;

/**
 * The high-school home's menu for the current category: error practice, history, errors,
 * collects and notes; a tap tells the delegate.
 */
public class GZHomeMenuDialogFragment extends FbDialogFragment {

    public interface GZHomeMenuDialogDelegate {
        void onErrorPracticeClick();

        void onHistoryClick();

        void onErrorClick();

        void onCollectClick();

        void onNoteClick();
    }

    private GZHomeMenuDialogDelegate delegate;

    public static Bundle newBundle(int courseId, int categoryId) {
        Bundle bundle = new Bundle();
        bundle.putInt("course_id", courseId);
        bundle.putInt("category_id", categoryId);
        return bundle;
    }

    public void setDelegate(GZHomeMenuDialogDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Dialog createDialog(Bundle state) {
        // The rows come from the gz_home_menu array resource, and their order must match the index
        // checks below: 0 error practice, 1 history, 2 errors, 3 collects, then notes.
        String[] labels = getResources().getStringArray(R.array.gz_home_menu);
        return new AlertDialog.Builder(getActivity())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            delegate.onErrorPracticeClick();
                        } else if (which == 1) {
                            delegate.onHistoryClick();
                        } else if (which == 2) {
                            delegate.onErrorClick();
                        } else if (which == 3) {
                            delegate.onCollectClick();
                        } else {
                            // Any index of 4 or more reaches this branch, so every row past the
                            // fourth in the array is treated as notes.
                            delegate.onNoteClick();
                        }
                    }
                }).create();
    }
}
