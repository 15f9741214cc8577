/*
 * Binds VideoKeynoteView's two views. The constructor finds the required image and stroke views by
 * id in source and sets the view's fields, and unbind sets those fields back to null.
 */
package com.vallenix.android.module.video.view.keynote;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.view.StrokeView;

import butterknife.internal.Utils;

public class VideoKeynoteView_ViewBinding implements Unbinder {
    private VideoKeynoteView target;

    public VideoKeynoteView_ViewBinding(VideoKeynoteView target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        target.strokeView = Utils.findRequiredViewAsType(source, R.id.stroke, "field 'strokeView'", StrokeView.class);
    }

    @Override
    public void unbind() {
        VideoKeynoteView target = this.target;
        // Clearing target makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.strokeView = null;
    }
}
