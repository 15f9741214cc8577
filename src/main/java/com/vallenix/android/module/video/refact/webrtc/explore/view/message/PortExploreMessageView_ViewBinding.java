/*
 * ButterKnife binding for PortExploreMessageView. After the superclass binding wires the shared
 * fields, the constructor assigns the R.id.empty_view ImageView to emptyView and fails at bind
 * time if that id is absent.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.view.message;

import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class PortExploreMessageView_ViewBinding extends ExploreMessageView_ViewBinding {

    private PortExploreMessageView target;

    public PortExploreMessageView_ViewBinding(PortExploreMessageView target, View source) {
        super(target, source);
        this.target = target;
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ImageView.class);
    }

}
