/*
 * Connects BaseInputFragment's fields to the views in its inflated layout, and clears them again
 * on unbind. The constructor looks up each resource id under the source view. A missing view, or
 * one of the wrong type, fails there with a message naming the field.
 */
package com.vallenix.android.question.common.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.speech.SpeechInputView;

import butterknife.internal.Utils;

public class BaseInputFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled. It is set to null by unbind.
     */
    private BaseInputFragment target;

    public BaseInputFragment_ViewBinding(BaseInputFragment target, View source) {
        this.target = target;

        target.closeView = Utils.findRequiredViewAsType(source, R.id.input_close, "field 'closeView'", ImageView.class);
        target.confirmView = Utils.findRequiredView(source, R.id.input_confirm, "field 'confirmView'");
        target.editView = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'editView'", EditText.class);
        target.speechInputView = Utils.findRequiredViewAsType(source, R.id.input_speech_input, "field 'speechInputView'", SpeechInputView.class);
        target.statusView = Utils.findRequiredViewAsType(source, R.id.input_status, "field 'statusView'", TextView.class);
        target.lenView = Utils.findRequiredViewAsType(source, R.id.input_len, "field 'lenView'", TextView.class);
        target.cameraView = Utils.findRequiredView(source, R.id.input_camera, "field 'cameraView'");
        target.speechView = Utils.findRequiredViewAsType(source, R.id.input_speech, "field 'speechView'", ImageView.class);
        target.scenceRoot = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'scenceRoot'", ViewGroup.class);
        target.senceView = Utils.findRequiredView(source, R.id.content, "field 'senceView'");
    }

    @Override
    public void unbind() {
        BaseInputFragment target = this.target;
        // A second unbind throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // The fragment's view fields are all nulled, so it no longer holds the views once they are
        // unbound.
        target.closeView = null;
        target.confirmView = null;
        target.editView = null;
        target.speechInputView = null;
        target.statusView = null;
        target.lenView = null;
        target.cameraView = null;
        target.speechView = null;
        target.scenceRoot = null;
        target.senceView = null;
    }
}
