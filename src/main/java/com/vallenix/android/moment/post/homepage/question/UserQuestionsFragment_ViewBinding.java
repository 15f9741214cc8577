/*
 * Connects the fragment's root container, pull-to-refresh layout, list and tab RadioGroup to views
 * in its layout by id, and fails on a missing or mistyped view. unbind nulls those four fields and
 * clears target, so a second call throws IllegalStateException.
 */
package com.vallenix.android.moment.post.homepage.question;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class UserQuestionsFragment_ViewBinding implements Unbinder {
    private UserQuestionsFragment target;

    public UserQuestionsFragment_ViewBinding(UserQuestionsFragment target, View source) {
        this.target = target;

        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
        target.switcher = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switcher'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        UserQuestionsFragment target = this.target;
        // The cleared target is the only marker that bindings were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootContainer = null;
        target.ptrFrameLayout = null;
        target.recyclerView = null;
        target.switcher = null;
    }
}
