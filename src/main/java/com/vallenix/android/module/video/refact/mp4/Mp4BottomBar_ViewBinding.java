/*
 * Fills Mp4BottomBar's six @BindView fields from the inflated bar view when ButterKnife.bind(this,
 * rootView) runs, and nulls them again in unbind. Every lookup is required, so a layout that is
 * missing an id, or that holds a view of another type, fails at bind time with the field name in
 * the message.
 */
package com.vallenix.android.module.video.refact.mp4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.view.seek_bar.TickSeekBar;

import butterknife.internal.Utils;

public class Mp4BottomBar_ViewBinding implements Unbinder {

    private Mp4BottomBar target;

    public Mp4BottomBar_ViewBinding(Mp4BottomBar target, View source) {
        this.target = target;

        // Lookups run in field order; the first missing or mismatched view throws and leaves the
        // later fields unset.
        target.playView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_play, "field 'playView'", ImageView.class);
        target.progressSeekBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar_seek_bar, "field 'progressSeekBar'", TickSeekBar.class);
        target.progressTextView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_progress_text, "field 'progressTextView'", TextView.class);
        target.speedView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_speed, "field 'speedView'", TextView.class);
        target.qualityView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_quality, "field 'qualityView'", TextView.class);
        target.orientationView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_orientation_switch, "field 'orientationView'", ImageView.class);
    }

    @Override
    public void unbind() {
        Mp4BottomBar target = this.target;
        // target is nulled before the fields are cleared, so once unbound this binding cannot be
        // reused and a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playView = null;
        target.progressSeekBar = null;
        target.progressTextView = null;
        target.speedView = null;
        target.qualityView = null;
        target.orientationView = null;
    }
}
