/*
 * Assigns the holder's material title, question title and source views from its item view, and
 * nulls them on unbind. The stored target is cleared first, so a second unbind throws
 * IllegalStateException instead of running again.
 */
package com.vallenix.android.module.prime_manual.select.search.question;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.ubb.UbbView;

import butterknife.internal.Utils;

public class SearchQuestionViewHolder_ViewBinding implements Unbinder {
    private SearchQuestionViewHolder target;

    public SearchQuestionViewHolder_ViewBinding(SearchQuestionViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the named type, and puts
        // the field name in the message.
        target.materialTitleView = Utils.findRequiredViewAsType(source, R.id.material_title_view, "field 'materialTitleView'", UbbView.class);
        target.questionTitleView = Utils.findRequiredViewAsType(source, R.id.question_title_view, "field 'questionTitleView'", UbbView.class);
        target.sourceView = Utils.findRequiredViewAsType(source, R.id.source_view, "field 'sourceView'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchQuestionViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.materialTitleView = null;
        target.questionTitleView = null;
        target.sourceView = null;
    }
}
