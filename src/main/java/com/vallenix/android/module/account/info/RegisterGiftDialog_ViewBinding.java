/*
 * Gives the dialog's annotated fields their views by id from a source view, and clears them all on
 * unbind. One instance can be unbound only once.
 */
package com.vallenix.android.module.account.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;

import butterknife.internal.Utils;

public class RegisterGiftDialog_ViewBinding implements Unbinder {
    private RegisterGiftDialog target;

    @UiThread
    public RegisterGiftDialog_ViewBinding(RegisterGiftDialog target, View source) {
        this.target = target;

        // These lookups throw if a view is missing or has the wrong type. startView is looked up
        // as a plain View, so it needs no cast.
        target.topBgView = Utils.findRequiredViewAsType(source, R.id.register_gift_top, "field 'topBgView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.register_gift_title, "field 'titleView'", TextView.class);
        target.lectureTitleView = Utils.findRequiredViewAsType(source, R.id.lecture_title, "field 'lectureTitleView'", TextView.class);
        target.teacherContainer = Utils.findRequiredViewAsType(source, R.id.lecture_teacher_container, "field 'teacherContainer'", LinearLayout.class);
        target.startView = Utils.findRequiredView(source, R.id.register_gift_start, "field 'startView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled on the first unbind, so a second call throws IllegalStateException.
        RegisterGiftDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the dialog's references to its views.
        target.topBgView = null;
        target.titleView = null;
        target.lectureTitleView = null;
        target.teacherContainer = null;
        target.startView = null;
    }
}
