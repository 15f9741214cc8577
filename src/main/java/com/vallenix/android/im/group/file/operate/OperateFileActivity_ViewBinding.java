/*
 * Binds the four view fields of OperateFileActivity by id from a source view and clears them
 * again. The constructor must run before the activity uses those fields. unbind may run only once,
 * because a second call finds the target already cleared and throws.
 */
package com.vallenix.android.im.group.file.operate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.im.R;

import butterknife.internal.Utils;

public class OperateFileActivity_ViewBinding implements Unbinder {
    private OperateFileActivity target;

    public OperateFileActivity_ViewBinding(OperateFileActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails with the quoted field description when the id is absent or
        // the view has another type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'",
                TitleBar.class);
        target.fileIconView = Utils.findRequiredViewAsType(source, R.id.file_icon, "field 'fileIconView'",
                ImageView.class);
        target.fileNameView = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileNameView'",
                TextView.class);
        target.operateFileView = Utils.findRequiredViewAsType(source, R.id.operate_file, "field 'operateFileView'",
                TextView.class);
    }

    @Override
    public void unbind() {
        OperateFileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes any later unbind hit the check above.
        this.target = null;

        target.titleBar = null;
        target.fileIconView = null;
        target.fileNameView = null;
        target.operateFileView = null;
    }
}
