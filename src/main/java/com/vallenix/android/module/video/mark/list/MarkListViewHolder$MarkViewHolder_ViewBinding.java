/*
 * Connects a mark row holder's package-private view fields to the views in its inflated item
 * layout, and disconnects them again. The constructor looks up each required id in the source
 * view, casting where the field needs a concrete type. ButterKnife's lookup throws if an id is
 * absent from the layout, so a layout that drops one of these ids fails as soon as the row is
 * created. unbind nulls every field and its own target.
 */
package com.vallenix.android.module.video.mark.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.mark.ui.ExpandableTextView;

import butterknife.internal.Utils;

public class MarkListViewHolder$MarkViewHolder_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null target marks this binding as already released, and a second
     * unbind then throws.
     */
    private MarkListViewHolder.MarkViewHolder target;

    public MarkListViewHolder$MarkViewHolder_ViewBinding(MarkListViewHolder.MarkViewHolder target, View source) {
        this.target = target;

        target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        target.typeImage = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeImage'", ImageView.class);
        target.deleteIcon = Utils.findRequiredViewAsType(source, R.id.delete_icon, "field 'deleteIcon'", ImageView.class);
        target.deleteContainer = Utils.findRequiredViewAsType(source, R.id.delete_container, "field 'deleteContainer'", ViewGroup.class);
        // Views used only for clicks or visibility are looked up as plain View, with no cast.
        target.deleteCancelView = Utils.findRequiredView(source, R.id.delete_cancel, "field 'deleteCancelView'");
        target.deleteConfirmView = Utils.findRequiredView(source, R.id.delete_confirm, "field 'deleteConfirmView'");
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.editIcon = Utils.findRequiredViewAsType(source, R.id.edit_icon, "field 'editIcon'", ImageView.class);
        target.markView = Utils.findRequiredViewAsType(source, R.id.mark, "field 'markView'", ExpandableTextView.class);
    }

    @Override
    public void unbind() {
        MarkListViewHolder.MarkViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timeView = null;
        target.imageView = null;
        target.typeImage = null;
        target.deleteIcon = null;
        target.deleteContainer = null;
        target.deleteCancelView = null;
        target.deleteConfirmView = null;
        target.divider = null;
        target.editIcon = null;
        target.markView = null;
    }
}
