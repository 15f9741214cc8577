/*
 * Binds the two extra views of CommentExpandableTextView after the base binding has filled the
 * inherited fields; both lookups fail with an exception if the layout lacks the id or holds
 * another view type there.
 */
package com.vallenix.android.moment.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.ui.expandable.AbstractExpandableTextView_ViewBinding;

import butterknife.internal.Utils;

public class CommentExpandableTextView_ViewBinding extends AbstractExpandableTextView_ViewBinding {
    private CommentExpandableTextView target;

    public CommentExpandableTextView_ViewBinding(CommentExpandableTextView target, View source) {
        super(target, source);
        this.target = target;
        target.expandCollectView = Utils.findRequiredViewAsType(source, R.id.expand_collect_view, "field 'expandCollectView'", TextView.class);
        target.arrowView = Utils.findRequiredViewAsType(source, R.id.arrow_view, "field 'arrowView'", ImageView.class);
    }
}
