/*
 * Wires KYSchoolSubscribeActivity's five view fields to their ids in a given root view and clears
 * them again. The constructor uses Utils.findRequiredViewAsType for each field, which fails if an
 * id is absent or the view has another type. unbind drops its own reference to the activity and
 * then sets every field back to null.
 */
package com.vallenix.android.module.kaoyan.account.school;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.account.R;

import butterknife.internal.Utils;

public class KYSchoolSubscribeActivity_ViewBinding implements Unbinder {
    private KYSchoolSubscribeActivity target;

    public KYSchoolSubscribeActivity_ViewBinding(KYSchoolSubscribeActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.schoolNameEdit = Utils.findRequiredViewAsType(source, R.id.school_name_edit, "field 'schoolNameEdit'", EditText.class);
        // courseTypeEdit is bound as a plain TextView to match its field type, unlike the two
        // EditText fields.
        target.courseTypeEdit = Utils.findRequiredViewAsType(source, R.id.course_type_edit, "field 'courseTypeEdit'", TextView.class);
        target.majorEdit = Utils.findRequiredViewAsType(source, R.id.major_edit, "field 'majorEdit'", EditText.class);
        target.saveBtn = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'saveBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        KYSchoolSubscribeActivity target = this.target;
        // Only one unbind is allowed; target is set to null before the fields are cleared, so a
        // repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.schoolNameEdit = null;
        target.courseTypeEdit = null;
        target.majorEdit = null;
        target.saveBtn = null;
    }
}
