/*
 * Assigns Mp4QualitySwitchView's qualityListContainer from the picker root when ButterKnife.bind
 * runs, failing at once if R.id.quality_list is missing or is not a LinearLayout, and clears it on
 * unbind.
 */
package com.vallenix.android.module.video.refact.mp4;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class Mp4QualitySwitchView_ViewBinding implements Unbinder {

    private Mp4QualitySwitchView target;

    public Mp4QualitySwitchView_ViewBinding(Mp4QualitySwitchView target, View source) {
        this.target = target;

        target.qualityListContainer = Utils.findRequiredViewAsType(source, R.id.quality_list, "field 'qualityListContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        Mp4QualitySwitchView target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qualityListContainer = null;
    }
}
