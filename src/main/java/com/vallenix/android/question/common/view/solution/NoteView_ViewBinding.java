/*
 * Wires NoteView's two annotated fields to views found under a source view, and releases them once
 * on unbind.
 */
package com.vallenix.android.question.common.view.solution;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class NoteView_ViewBinding implements Unbinder {
   private NoteView target;

    /**
     * Both lookups are required, so a missing id or a view of the wrong type fails here, with the
     * field name in the message.
     */
    public NoteView_ViewBinding(NoteView target, View source) {
        this.target = target;
        target.contentView = Utils.findRequiredViewAsType(source, R.id.question_note_content, "field 'contentView'", TextView.class);
        target.imageContainer = Utils.findRequiredViewAsType(source, R.id.question_note_image, "field 'imageContainer'", LinearLayout.class);
    }

    /**
     * The target is cleared along with both fields, so a second unbind throws instead of passing
     * silently.
     */
    public void unbind() {
        NoteView boundTarget = this.target;
        if(boundTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            boundTarget.contentView = null;
            boundTarget.imageContainer = null;
        }
    }
}
