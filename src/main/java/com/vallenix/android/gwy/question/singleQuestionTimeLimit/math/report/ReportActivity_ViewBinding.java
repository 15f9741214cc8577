/*
 * Binds ReportActivity's title bar, content container and bottom bar to their layout views by id,
 * writing straight into the activity's package-private fields, and nulls them on unbind. Each
 * lookup throws if the id is missing or the view has another type, naming the field in the
 * message.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.gwy.question.R;

import butterknife.internal.Utils;

public class ReportActivity_ViewBinding implements Unbinder {
    private com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.ReportActivity target;

    public ReportActivity_ViewBinding(com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.ReportActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", LinearLayout.class);
        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        // release the bound views
        com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.ReportActivity target = this.target;
        // The stored target is dropped first, so this binding no longer holds the activity.
        this.target = null;

        target.titleBar = null;
        target.contentView = null;
        target.bottomBar = null;
    }
}
