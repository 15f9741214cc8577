/*
 * Fills the upload screen's tip text, list wrapper and list fields from its content view, and
 * clears them on unbind. Each id is required, and the wrapper is kept as a plain View with no
 * cast.
 */
package com.vallenix.android.module.interview_qa.student.answer_upload;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_qa.R;

import butterknife.internal.Utils;

public class AnswerUploadActivity_ViewBinding implements Unbinder {
    private AnswerUploadActivity activityTarget;

    public AnswerUploadActivity_ViewBinding(AnswerUploadActivity target, View source) {
        this.activityTarget = target;

        target.tipView = Utils.findRequiredViewAsType(source, R.id.download_tip, "field 'tipView'", TextView.class);
        target.listWrapper = Utils.findRequiredView(source, R.id.list_wrapper, "field 'listWrapper'");
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        AnswerUploadActivity target = this.activityTarget;
        // Unbinding twice throws because the first call nulls the stored target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activityTarget = null;

        target.tipView = null;
        target.listWrapper = null;
        target.listView = null;

    }
}
