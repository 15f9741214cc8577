/*
 * Binds the four views of the audio recording layout into AudioRecordActivity's fields by id and
 * type at construction, and unbind clears those fields again.
 */
package com.vallenix.android.module.interview_qa.teacher.audiorecord;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_qa.R;

import butterknife.internal.Utils;

public class AudioRecordActivity_ViewBinding implements Unbinder {
    private AudioRecordActivity target;

    public AudioRecordActivity_ViewBinding(AudioRecordActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field if the id is absent from
        // the layout or the view has another type.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
        target.playBtn = Utils.findRequiredViewAsType(source, R.id.playBtn, "field 'playBtn'", ImageView.class);
        target.tipView = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tipView'", TextView.class);
    }

    @Override
    public void unbind() {
        AudioRecordActivity target = this.target;
        // Bindings can be cleared once; a second unbind throws, since target is nulled on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.timeView = null;
        target.playBtn = null;
        target.tipView = null;
    }
}
