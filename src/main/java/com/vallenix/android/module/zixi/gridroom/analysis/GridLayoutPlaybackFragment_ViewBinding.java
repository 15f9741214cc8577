/*
 * Looks up the fragment's bottom bar wrapper and input wrapper by resource id after the base
 * bindings, failing when either view is missing.
 */
package com.vallenix.android.module.zixi.gridroom.analysis;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.gridroom.base.RoomBaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class GridLayoutPlaybackFragment_ViewBinding extends RoomBaseFragment_ViewBinding {
    private GridLayoutPlaybackFragment target;

    public GridLayoutPlaybackFragment_ViewBinding(GridLayoutPlaybackFragment target, View source) {
        super(target, source);

        this.target = target;

        // bottomWrapper must be a ViewGroup; inputWrapper is accepted as any view.
        target.bottomWrapper = Utils.findRequiredViewAsType(source, R.id.video_bar_wrapper, "field 'bottomWrapper'", ViewGroup.class);
        target.inputWrapper = Utils.findRequiredView(source, R.id.input_wrapper, "field 'inputWrapper'");
    }
}
