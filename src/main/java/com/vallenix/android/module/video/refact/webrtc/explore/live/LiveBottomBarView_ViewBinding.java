/*
 * ButterKnife binding for LiveBottomBarView: the constructor looks up the four required views by
 * id in the inflated root and assigns them to the target's fields, failing if an id is missing or
 * of the wrong type. unbind clears the target and those fields once, and throws if it is called a
 * second time.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class LiveBottomBarView_ViewBinding implements Unbinder {
    private LiveBottomBarView target;

    public LiveBottomBarView_ViewBinding(LiveBottomBarView target, View source) {
        this.target = target;

        target.timeView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_time,
                "field 'timeView'", TextView.class);
        target.pageNumView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_page_num,
                "field 'pageNumView'", TextView.class);
        target.orientationSwitchView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_orientation_switch,
                "field 'orientationSwitchView'", ImageView.class);
        target.fullScreenSwitchView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_full_screen_switch,
                "field 'fullScreenSwitchView'", ImageView.class);
    }

    public void unbind() {
        LiveBottomBarView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timeView = null;
        target.pageNumView = null;
        target.orientationSwitchView = null;
        target.fullScreenSwitchView = null;
    }
}
