/*
 * Connects AllSubjectActivity's seven view fields to views found by id under the given root, and
 * clears the same seven on unbind. Each typed lookup fails if its id is absent or the view has
 * another class. loading and submit are looked up without a type because their fields are plain
 * View.
 */
package com.vallenix.android.module.jingpinban.reservation.subjects;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class AllSubjectActivity_ViewBinding implements Unbinder {

    private AllSubjectActivity target;

    public AllSubjectActivity_ViewBinding(AllSubjectActivity allSubjectActivity, View view) {
        this.target = allSubjectActivity;
        allSubjectActivity.titleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        allSubjectActivity.typeName = Utils.findRequiredViewAsType(view, R.id.type_name, "field 'typeName'", TextView.class);
        allSubjectActivity.innerTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'innerTitle'", TextView.class);
        allSubjectActivity.loading = Utils.findRequiredView(view, R.id.loading, "field 'loading'");
        allSubjectActivity.errorHint = Utils.findRequiredViewAsType(view, R.id.hint, "field 'errorHint'", TextView.class);
        allSubjectActivity.contentRecycler = Utils.findRequiredViewAsType(view, R.id.recycler_content, "field 'contentRecycler'", RecyclerView.class);
        // submit must exist in the layout even though its click listener is set later, and only
        // when a teacher is present.
        allSubjectActivity.submit = Utils.findRequiredView(view, R.id.submit, "field 'submit'");
    }

    @Override
    public void unbind() {
        AllSubjectActivity allSubjectActivity = this.target;
        // A repeated unbind returns early here because target is already null.
        if (allSubjectActivity == null) {
            return;
        }
        // Dropping target first means the binding keeps no reference to the activity after unbind.
        this.target = null;
        allSubjectActivity.titleBar = null;
        allSubjectActivity.typeName = null;
        allSubjectActivity.innerTitle = null;
        allSubjectActivity.loading = null;
        allSubjectActivity.errorHint = null;
        allSubjectActivity.contentRecycler = null;
        allSubjectActivity.submit = null;
    }

}
