/*
 * Assigns UploadImageView's three view fields from the inflated hierarchy by id, and clears them
 * again in unbind. findRequiredView and findRequiredViewAsType throw when an id is missing or the
 * view has the wrong type. The quoted field names are used in those error messages.
 */
package com.vallenix.android.uni.ui.image;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.AsyncImageView;
import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

public class UploadImageView_ViewBinding implements Unbinder {
    private UploadImageView target;

    @UiThread
    public UploadImageView_ViewBinding(UploadImageView target, View view) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(view,
                R.id.async_image, "field 'imageView'", AsyncImageView.class);
        target.uploadedIcon = Utils.findRequiredViewAsType(view,
                R.id.image_uploaded, "field 'uploadedIcon'", ImageView.class);
        target.progressBar = Utils.findRequiredView(view,
                R.id.progress_bar, "field 'progressBar'");
    }

    @Override
    public void unbind() {
        UploadImageView target = this.target;
        // The target is cleared on the first unbind, so a second call fails here instead of
        // silently nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.uploadedIcon = null;
        target.progressBar = null;
    }
}
