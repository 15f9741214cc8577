/*
 * Fills Mp4TopBar's nine @BindView fields from the container when ButterKnife.bind(this,
 * container) runs, and nulls them in unbind. Fields declared as plain View are looked up with
 * findRequiredView, which checks only that the view is present; typed fields use
 * findRequiredViewAsType, which also checks the class. A missing id throws right away with the
 * field name in the message.
 */
package com.vallenix.android.module.video.refact.mp4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;

public class Mp4TopBar_ViewBinding implements Unbinder {

    private Mp4TopBar target;

    public Mp4TopBar_ViewBinding(Mp4TopBar target, View source) {
        this.target = target;

        target.backView = Utils.findRequiredView(source, R.id.top_bar_back, "field 'backView'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.top_bar_title, "field 'titleView'", TextView.class);
        target.markListView = Utils.findRequiredView(source, R.id.top_bar_mark_list, "field 'markListView'");
        target.miracastView = Utils.findRequiredView(source, R.id.top_bar_miracast, "field 'miracastView'");
        target.downloadView = Utils.findRequiredViewAsType(source, R.id.top_bar_download, "field 'downloadView'", ImageView.class);
        // downloadAnimView must be an SVGAImageView in the layout, or binding fails.
        target.downloadAnimView = Utils.findRequiredViewAsType(source, R.id.top_bar_download_anim, "field 'downloadAnimView'", SVGAImageView.class);
        target.favoriteView = Utils.findRequiredViewAsType(source, R.id.top_bar_favorite, "field 'favoriteView'", ImageView.class);
        target.complainView = Utils.findRequiredView(source, R.id.top_bar_complain, "field 'complainView'");
        target.menuView = Utils.findRequiredView(source, R.id.top_bar_menu, "field 'menuView'");
    }

    @Override
    public void unbind() {
        Mp4TopBar target = this.target;
        // Once target is cleared, this binding cannot be reused, and calling unbind again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backView = null;
        target.titleView = null;
        target.markListView = null;
        target.miracastView = null;
        target.downloadView = null;
        target.downloadAnimView = null;
        target.favoriteView = null;
        target.complainView = null;
        target.menuView = null;
    }
}
