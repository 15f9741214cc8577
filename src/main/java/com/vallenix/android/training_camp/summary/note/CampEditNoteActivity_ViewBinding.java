/*
 * Binds CampEditNoteActivity's three view fields from a source view by resource id, for use as
 * butterknife's Unbinder.
 */
package com.vallenix.android.training_camp.summary.note;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import butterknife.internal.Utils;

public class CampEditNoteActivity_ViewBinding implements Unbinder {

    private CampEditNoteActivity target;

    @UiThread
    public CampEditNoteActivity_ViewBinding(CampEditNoteActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field if the view is missing or has a
        // different type.
        target.imagesView = Utils.findRequiredViewAsType(source, R.id.images, "field 'imagesView'", RecyclerView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Unbinding only drops the reference to the activity; the view fields that were assigned
        // stay set.
        target = null;

    }
}
