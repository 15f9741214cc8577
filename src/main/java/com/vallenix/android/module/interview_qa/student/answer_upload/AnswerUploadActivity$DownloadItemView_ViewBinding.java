/*
 * Connects one upload row view to the five child views of its inflated layout, and releases them
 * again. The constructor looks up each id in the source view and stores the cast view in the
 * matching field. unbind clears those fields, and each binding can be unbound once.
 */
package com.vallenix.android.module.interview_qa.student.answer_upload;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_qa.R;

import butterknife.internal.Utils;

public class AnswerUploadActivity$DownloadItemView_ViewBinding implements Unbinder {
    private AnswerUploadActivity.DownloadItemView itemTarget;

    public AnswerUploadActivity$DownloadItemView_ViewBinding(AnswerUploadActivity.DownloadItemView target, View source) {
        this.itemTarget = target;

        // Each lookup is required, so a missing id or a view of another type fails with an error
        // naming the field; the row layout must contain all five views.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.download_title, "field 'titleView'", TextView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'progressView'", ProgressBar.class);
        target.statusImgView = Utils.findRequiredViewAsType(source, R.id.download_status_img, "field 'statusImgView'", ImageView.class);
        target.tipView = Utils.findRequiredViewAsType(source, R.id.download_tip, "field 'tipView'", TextView.class);
        target.sizeView = Utils.findRequiredViewAsType(source, R.id.download_size, "field 'sizeView'", TextView.class);
    }

    @Override
    public void unbind() {
        AnswerUploadActivity.DownloadItemView target = this.itemTarget;
        // A second unbind finds the stored target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.itemTarget = null;

        target.titleView = null;
        target.progressView = null;
        target.statusImgView = null;
        target.tipView = null;
        target.sizeView = null;
    }
}
