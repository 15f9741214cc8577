/*
 * Wires the seven @BindView fields of LiveTopBar to views found under a source view, and clears
 * them again on unbind.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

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
     * Each lookup is required: a missing id makes ButterKnife throw with the field named in the
     * message, so the layout must contain all seven views.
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

    /**
     * Works once. The first call nulls the target and its fields, and a second call finds target
     * null and throws IllegalStateException.
     */
    @Override
    public void unbind() {
        LiveTopBar target = this.target;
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
