/*
 * Assigns LiveActivity's own view fields by looking up each id under sourceView and casting the
 * view to the field's type, after BaseActivity_ViewBinding has handled the inherited ones.
 */
package com.vallenix.android.module.interview_jams.leader_less;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.MessageInputView;

import butterknife.internal.Utils;

public class LiveActivity_ViewBinding extends BaseActivity_ViewBinding {

    private LiveActivity target;

    public LiveActivity_ViewBinding(LiveActivity target, View sourceView) {
        // The base binding runs first, so the inherited views are set before this class's five
        // fields.
        super(target, sourceView);
        this.target = target;

        // A missing id or a view of another type makes the lookup fail, and the quoted text names
        // the field in that error.
        target.rootContainer = Utils.findRequiredViewAsType(sourceView, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.mineMicBtn = Utils.findRequiredViewAsType(sourceView, R.id.mine_mic_btn, "field 'mineMicBtn'",
                ImageView.class);

        target.coverGroup = Utils.findRequiredViewAsType(sourceView, R.id.cover_group, "field 'coverGroup'", Group.class);
        target.startTimeView = Utils.findRequiredViewAsType(sourceView, R.id.start_time, "field 'startTimeView'", TextView.class);

        target.messageInputView = Utils.findRequiredViewAsType(sourceView, R.id.message_input_view, "field 'messageInputView'",
                MessageInputView.class);
    }
}
