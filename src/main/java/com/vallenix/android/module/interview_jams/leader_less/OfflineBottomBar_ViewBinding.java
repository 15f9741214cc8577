/*
 * Fills OfflineBottomBar's four view fields by id under sourceView and clears them again in
 * unbind.
 */
package com.vallenix.android.module.interview_jams.leader_less;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class OfflineBottomBar_ViewBinding implements Unbinder {

    private OfflineBottomBar target;

    public OfflineBottomBar_ViewBinding(OfflineBottomBar target, View sourceView) {
        this.target = target;

        // Each lookup fails, naming the quoted field, if the id is missing or the view has another
        // type.
        target.playView = Utils.findRequiredViewAsType(sourceView, R.id.bottom_bar_play, "field 'playView'", ImageView.class);
        target.progressSeekBar = Utils.findRequiredViewAsType(sourceView, R.id.bottom_bar_seek_bar, "field 'progressSeekBar'", SeekBar.class);
        target.progressTextView = Utils.findRequiredViewAsType(sourceView, R.id.bottom_bar_progress_text, "field 'progressTextView'", TextView.class);
        target.speedView = Utils.findRequiredViewAsType(sourceView, R.id.bottom_bar_speed, "field 'speedView'", TextView.class);
    }

    @Override
    public void unbind() {
        OfflineBottomBar target = this.target;
        // A second unbind throws because the first one nulled target; the four view fields are
        // then set to null so the bar stops holding its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playView = null;
        target.progressSeekBar = null;
        target.progressTextView = null;
        target.speedView = null;
    }
}
