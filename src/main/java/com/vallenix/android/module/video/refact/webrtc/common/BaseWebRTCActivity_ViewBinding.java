/*
 * Binds BaseWebRTCActivity's view fields to the views in a source hierarchy. Each annotated id is
 * looked up and cast to its field's type, and Utils throws when a view is missing or mismatched.
 * unbind() may run only once: it clears the target and nulls every field, so view-touching methods
 * in the activity must not run after it.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.note.KeTangNoteView;

import butterknife.internal.Utils;

public class BaseWebRTCActivity_ViewBinding implements Unbinder {
    /**
     * A non-null value means the bindings are live; unbind sets it to null.
     */
    private BaseWebRTCActivity target;

    public BaseWebRTCActivity_ViewBinding(BaseWebRTCActivity target, View source) {
        this.target = target;
        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ConstraintLayout.class);
        target.videoArea = Utils.findRequiredViewAsType(source, R.id.video_area, "field 'videoArea'", ConstraintLayout.class);
        target.questionContainer = Utils.findRequiredViewAsType(source, R.id.video_question_container, "field 'questionContainer'", LinearLayout.class);
        target.landRightArea = Utils.findRequiredViewAsType(source, R.id.land_right_area, "field 'landRightArea'", ViewGroup.class);
        target.landChatArea = Utils.findRequiredViewAsType(source, R.id.land_chat_area, "field 'landChatArea'", ViewGroup.class);
        target.portBottomArea = Utils.findRequiredViewAsType(source, R.id.port_bottom_area, "field 'portBottomArea'", ViewGroup.class);
        target.keTangNoteView = Utils.findRequiredViewAsType(source, R.id.ketang_pdf_view, "field 'keTangNoteView'", KeTangNoteView.class);
        // The loading backdrop is typed as a plain View, so it is looked up without a type check.
        target.loadingDialogBackground = Utils.findRequiredView(source, R.id.loading_dialog_background, "field 'loadingDialogBackground'");
        target.loadingDialogGroup = Utils.findRequiredViewAsType(source, R.id.loading_dialog_group, "field 'loadingDialogGroup'", Group.class);
    }

    @Override
    public void unbind() {
        BaseWebRTCActivity target = this.target;
        // Calling unbind a second time throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootContainer = null;
        target.videoArea = null;
        target.questionContainer = null;
        target.landRightArea = null;
        target.landChatArea = null;
        target.portBottomArea = null;
        // Only the bound fields are cleared; episode, ticket and the controllers keep their
        // values.
        target.keTangNoteView = null;
        target.loadingDialogBackground = null;
        target.loadingDialogGroup = null;
    }
}
