/*
 * Binds the close and save views and the six typed views of EditNoteActivity by id, requiring each
 * one to exist; the typed lookups also require the stated class. unbind clears every bound field
 * and drops the target, and a second call throws IllegalStateException, so each binding can be
 * released only once.
 */
package com.vallenix.android.gwy.question.exercise.solution.note;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;

import butterknife.internal.Utils;

public class EditNoteActivity_ViewBinding implements Unbinder {
    private EditNoteActivity target;

    public EditNoteActivity_ViewBinding(EditNoteActivity target, View source) {
        this.target = target;
        // close and save are looked up as plain Views because only click listeners are set on
        // them.
        target.close = Utils.findRequiredView(source,
                R.id.close, "field 'close'");
        target.save = Utils.findRequiredView(source,
                R.id.save, "field 'save'");
        target.textInput = Utils.findRequiredViewAsType(source,
                R.id.text_input, "field 'textInput'",
                EditText.class);
        target.textLength = Utils.findRequiredViewAsType(source,
                R.id.text_length, "field 'textLength'",
                TextView.class);
        target.imageList = Utils.findRequiredViewAsType(source,
                R.id.image_list, "field 'imageList'",
                RecyclerView.class);
        target.imageCount = Utils.findRequiredViewAsType(source,
                R.id.image_count, "field 'imageCount'",
                TextView.class);
        target.takePhoto = Utils.findRequiredViewAsType(source,
                R.id.take_photo, "field 'takePhoto'",
                ImageView.class);
        target.choosePhoto = Utils.findRequiredViewAsType(source,
                R.id.select_photo, "field 'choosePhoto'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        EditNoteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each field releases the activity's references to its views after unbinding.
        target.close = null;
        target.save = null;
        target.textInput = null;
        target.textLength = null;
        target.imageList = null;
        target.imageCount = null;
        target.takePhoto = null;
        target.choosePhoto = null;
    }
}
