/*
 * ButterKnife-style binder for ShenlunManualContentView. The constructor looks up five views in
 * source by id and assigns them to the target's package-visible fields. unbind nulls those fields
 * and drops the target, so the binder can be used only once.
 */
package com.vallenix.android.essay.prime_manual.analysis.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;
import com.vallenix.android.ubb.UbbView;
import com.joooonho.SelectableRoundedImageView;

import butterknife.internal.Utils;

public class ShenlunManualContentView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    private ShenlunManualContentView target;

    public ShenlunManualContentView_ViewBinding(ShenlunManualContentView target, View source) {
        this.target = target;

        // A required lookup fails when the id is absent or the view has another type; the quoted
        // field name goes into that failure's message.
        target.teacherContainer = Utils.findRequiredViewAsType(source, R.id.teacher_container, "field 'teacherContainer'", ViewGroup.class);
        target.teacherAvatarView = Utils.findRequiredViewAsType(source, R.id.teacher_avatar, "field 'teacherAvatarView'", SelectableRoundedImageView.class);
        target.teacherNameView = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherNameView'", TextView.class);
        target.teacherBriefView = Utils.findRequiredViewAsType(source, R.id.teacher_brief, "field 'teacherBriefView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", UbbView.class);
    }

    @Override
    public void unbind() {
        ShenlunManualContentView target = this.target;
        // A second unbind throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binder's reference is cleared first, and then each bound field on the view is reset
        // to null.
        this.target = null;

        target.teacherContainer = null;
        target.teacherAvatarView = null;
        target.teacherNameView = null;
        target.teacherBriefView = null;
        target.contentView = null;
    }
}
