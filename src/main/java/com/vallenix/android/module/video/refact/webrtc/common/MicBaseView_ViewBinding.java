/*
 * Connects MicBaseView to its inflated layout. The constructor looks up five views by id under
 * source and stores each in the matching protected field, and unbind clears the same fields. Each
 * lookup fails at once if the id is missing or the view has another type.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class MicBaseView_ViewBinding implements Unbinder {
    private MicBaseView target;

    public MicBaseView_ViewBinding(MicBaseView target, View source) {
        this.target = target;

        target.portTeacherArea = Utils.findRequiredViewAsType(source, R.id.chat_mic_port_teacher_area, "field 'portTeacherArea'", ConstraintLayout.class);
        target.currMicUserArea = Utils.findRequiredViewAsType(source, R.id.chat_mic_curr_user, "field 'currMicUserArea'", ConstraintLayout.class);
        target.micQueueRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_mic_queue_recycler_view, "field 'micQueueRecyclerView'", RecyclerView.class);
        target.micQueueEmptyView = Utils.findRequiredViewAsType(source, R.id.chat_mic_queue_empty, "field 'micQueueEmptyView'", TextView.class);
        target.micStatusBtn = Utils.findRequiredViewAsType(source, R.id.chat_mic_status_btn, "field 'micStatusBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        MicBaseView target = this.target;
        // The target is detached before the fields are cleared, so a second unbind throws instead
        // of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.portTeacherArea = null;
        target.currMicUserArea = null;
        target.micQueueRecyclerView = null;
        target.micQueueEmptyView = null;
        target.micStatusBtn = null;
    }
}
