/*
 * Wires the views of an audio player widget into a StableAudioView using Butterknife. The
 * constructor looks up each view by id inside the given source view and stores it in the matching
 * target field, and unbind drops the target reference. The source layout must already be inflated,
 * because every lookup is a required one.
 */
package com.vallenix.android.module.kaoyan.leadstudy.read.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.leadstudy.R;

import butterknife.internal.Utils;

public class StableAudioView_ViewBinding implements Unbinder {
    private StableAudioView target;

    /**
     * Every lookup is required, so a missing id in the source layout makes construction throw, and
     * the message names the field. playPre and playNext are taken as plain View; every other view
     * is cast to the class given.
     */
    public StableAudioView_ViewBinding(StableAudioView target, View source) {
        this.target = target;

        target.titleFull = Utils.findRequiredViewAsType(source, R.id.title_full, "field 'titleFull'", TextView.class);
        target.curPlayTime = Utils.findRequiredViewAsType(source, R.id.cur_play_time, "field 'curPlayTime'", TextView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", SeekBar.class);
        target.durationTime = Utils.findRequiredViewAsType(source, R.id.duration, "field 'durationTime'", TextView.class);
        target.speedView = Utils.findRequiredViewAsType(source, R.id.speed, "field 'speedView'", TextView.class);
        target.timerClose = Utils.findRequiredViewAsType(source, R.id.timer_close, "field 'timerClose'", ImageView.class);
        target.timerCloseTxt = Utils.findRequiredViewAsType(source, R.id.timer_close_txt, "field 'timerCloseTxt'", TextView.class);
        target.playPre = Utils.findRequiredView(source, R.id.play_pre, "field 'playPre'");
        target.playFull = Utils.findRequiredViewAsType(source, R.id.play_full, "field 'playFull'", ImageView.class);
        target.playNext = Utils.findRequiredView(source, R.id.play_next, "field 'playNext'");
        target.playList = Utils.findRequiredViewAsType(source, R.id.play_list, "field 'playList'", ImageView.class);
        target.fullPlayer = Utils.findRequiredViewAsType(source, R.id.full_player, "field 'fullPlayer'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        // Only the target reference is cleared; the fields already set on the target keep their
        // views.
        target = null;
    }

}
