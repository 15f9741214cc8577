/*
 * Binds the four view fields of KYSchoolSearchActivity from a root view and clears them again. The
 * constructor looks up each id with Utils.findRequiredViewAsType, which fails if the view is
 * missing or has the wrong type. unbind resets the fields to null.
 */
package com.vallenix.android.module.kaoyan.account.school;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.account.R;

import butterknife.internal.Utils;

public class KYSchoolSearchActivity_ViewBinding implements Unbinder {
    private KYSchoolSearchActivity target;

    /**
     * target is kept so that unbind can reach the same activity later.
     */
    public KYSchoolSearchActivity_ViewBinding(KYSchoolSearchActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.keyword = Utils.findRequiredViewAsType(source, R.id.keyword, "field 'keyword'", EditText.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.uploadTip = Utils.findRequiredViewAsType(source, R.id.upload_tip, "field 'uploadTip'", TextView.class);
    }

    @Override
    public void unbind() {
        KYSchoolSearchActivity target = this.target;
        // A second unbind throws instead of doing nothing, because the first call sets target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.keyword = null;
        target.recyclerView = null;
        target.uploadTip = null;
    }
}
