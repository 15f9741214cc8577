/*
 * Fills the dialog's view fields by looking up each id in the given root, and clears them again on
 * unbind. Each lookup is required: ButterKnife throws, naming the field, if the id is missing or
 * the view has another type.
 */
package com.vallenix.android.module.interview_jams.prepare;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.ubb.UbbView;

import butterknife.internal.Utils;

public class ViewExamQuestionsDialog_ViewBinding implements Unbinder {
    private ViewExamQuestionsDialog target;

    public ViewExamQuestionsDialog_ViewBinding(ViewExamQuestionsDialog target, View source) {
        this.target = target;

        // Each field is set on its own from the same root, so the order of these lookups does not
        // matter.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", ImageView.class);
        target.numberRecyclerView = Utils.findRequiredViewAsType(source, R.id.number_list, "field 'numberRecyclerView'", RecyclerView.class);
        target.viewMaterial = Utils.findRequiredViewAsType(source, R.id.view_material, "field 'viewMaterial'", TextView.class);
        target.viewQuestion = Utils.findRequiredViewAsType(source, R.id.view_question, "field 'viewQuestion'", TextView.class);
        target.contentTitle = Utils.findRequiredViewAsType(source, R.id.content_tile, "field 'contentTitle'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", UbbView.class);
    }

    @Override
    public void unbind() {
        ViewExamQuestionsDialog target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.title = null;
        target.closeBtn = null;
        target.numberRecyclerView = null;
        target.viewMaterial = null;
        target.viewQuestion = null;
        target.contentTitle = null;
        target.content = null;
    }
}
