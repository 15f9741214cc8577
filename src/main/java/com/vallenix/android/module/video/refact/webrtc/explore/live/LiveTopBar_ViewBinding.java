/*
 * Copies the views of a LiveTopBar layout into the target's fields in the constructor and nulls
 * those fields again in unbind. Each lookup goes through ButterKnife's Utils with the field name
 * as its description, so a missing id or a view of the wrong class fails at binding time instead
 * of when the field is first used.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class LiveTopBar_ViewBinding implements Unbinder {
    private LiveTopBar target;

    /**
     * Binding is eager, so source must already contain every listed id when this runs. The target
     * is kept only so that unbind can clear the same fields.
     */
    public LiveTopBar_ViewBinding(LiveTopBar target, View source) {
        this.target = target;

        target.backView = Utils.findRequiredView(source, R.id.top_bar_back, "field 'backView'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.top_bar_title, "field 'titleView'", TextView.class);
        target.markListView = Utils.findRequiredView(source, R.id.top_bar_mark_list, "field 'markListView'");
        target.favoriteView = Utils.findRequiredViewAsType(source, R.id.top_bar_favorite, "field 'favoriteView'", ImageView.class);
        target.complainView = Utils.findRequiredView(source, R.id.top_bar_complain, "field 'complainView'");
        target.menuView = Utils.findRequiredView(source, R.id.top_bar_menu, "field 'menuView'");
        target.externalFuncContainer = Utils.findRequiredViewAsType(source, R.id.top_bar_external_func_container, "field 'externalFuncContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LiveTopBar target = this.target;
        // Only one unbind is allowed: the first call sets this.target to null before clearing the
        // views, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backView = null;
        target.titleView = null;
        target.markListView = null;
        target.favoriteView = null;
        target.complainView = null;
        target.menuView = null;
        target.externalFuncContainer = null;
    }
}
