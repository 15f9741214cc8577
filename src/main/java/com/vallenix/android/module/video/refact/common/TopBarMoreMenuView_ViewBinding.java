/*
 * Binds the four view fields of TopBarMoreMenuView from the source view by id, and unbind sets
 * them back to null. The ButterKnife lookups throw when a required id is missing.
 */
package com.vallenix.android.module.video.refact.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class TopBarMoreMenuView_ViewBinding implements Unbinder {
    private TopBarMoreMenuView target;

    public TopBarMoreMenuView_ViewBinding(TopBarMoreMenuView target, View source) {
        this.target = target;

        // The typed lookups also check the found view's class and throw when it does not match.
        target.menuArea = Utils.findRequiredViewAsType(source, R.id.menu_area, "field 'menuArea'", ViewGroup.class);
        target.volumeSeekBar = Utils.findRequiredViewAsType(source, R.id.menu_volume_seek_bar, "field 'volumeSeekBar'", SeekBar.class);
        target.brightnessBar = Utils.findRequiredViewAsType(source, R.id.menu_brightness_seek_bar, "field 'brightnessBar'", SeekBar.class);
        target.complainArea = Utils.findRequiredView(source, R.id.menu_complain_area, "field 'complainArea'");
    }

    @Override
    public void unbind() {
        TopBarMoreMenuView target = this.target;
        // A second unbind throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuArea = null;
        target.volumeSeekBar = null;
        target.brightnessBar = null;
        target.complainArea = null;
    }
}
