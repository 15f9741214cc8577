/*
 * Keeps an ordered list of upload image views, mirrored in a container view, and drives their
 * uploads. newImageView adds a view to both the list and the container. uploadImage opens the
 * view's uri through the content resolver, marks the view uploading and calls the upload api,
 * whose callbacks mark it uploaded with the first returned id, or failed. The delegate, set
 * directly or through its own delegate method, hears one start for each call that reaches the api
 * and one finish from the api's finish callback. The list queries read each view's status, and
 * gallery data follows list order.
 */
package com.vallenix.android.kyzz.ui.image;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.activity.ImageGalleryActivity;
import com.vallenix.android.kyzz.api.UploadImageApi;
import com.vallenix.android.network.exception.ApiException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The images of a form (feedback, a note): their views in a container, each picked image uploaded
 * to the upload url, in turn with the others. The delegate hears when an upload starts and ends.
 */
public class UploadImageManager {

    /** The side of an image view, in dp. */
    private static final int IMAGE_WIDTH_DP = 80;
    /**
     * The margin on each side of every image view, so a view of IMAGE_WIDTH_DP takes 80 + 5 + 5 =
     * 90 dp across.
     */
    private static final int IMAGE_MARGIN_DP = 5;

    private final Activity activity;
    private final ViewGroup container;
    private final String uploadUrl;
    /**
     * Holds the views in the order they were added; clear removes them from the container as well
     * as from this list, so the two stay in step.
     */
    private final List<UploadImageView> images = new ArrayList<UploadImageView>();
    private UploadImageManagerDelegate delegate;

    public UploadImageManager(Activity activity, ViewGroup container, String uploadUrl) {
        this.activity = activity;
        this.container = container;
        this.uploadUrl = uploadUrl;
    }

    public static int imageWidth() {
        return UIUtils.dip2pix(IMAGE_WIDTH_DP);
    }

    public void setDelegate(UploadImageManagerDelegate delegate) {
        this.delegate = delegate;
    }

    /** A new image view, added to the container after the others. */
    public UploadImageView newImageView(int width, int height) {
        UploadImageView view = new UploadImageView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        int margin = UIUtils.dip2pix(IMAGE_MARGIN_DP);
        params.setMargins(margin, margin, margin, margin);
        container.addView(view, params);
        images.add(view);
        return view;
    }

    public int size() {
        return images.size();
    }

    public UploadImageView getImage(int index) {
        return images.get(index);
    }

    /**
     * A null id never matches, so contains(null) is false even while the list holds views that
     * have no id yet.
     */
    public boolean contains(String imageId) {
        for (UploadImageView image : images) {
            if (imageId != null && imageId.equals(image.getImageId())) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        for (UploadImageView image : images) {
            container.removeView(image);
        }
        images.clear();
    }

    public boolean anyImageUploading() {
        for (UploadImageView image : images) {
            if (image.isUploading()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for an empty list; any view still idle, uploading or failed makes it false.
     */
    public boolean allImagesUploaded() {
        for (UploadImageView image : images) {
            if (!image.isUploaded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only failed views are sent again; idle views stay for the caller to upload.
     */
    public void reUploadFailedImages() {
        for (UploadImageView image : images) {
            if (image.isFailed()) {
                uploadImage(image);
            }
        }
    }

    /** Uploads the image picked into view; its state shows how it goes. */
    public void uploadImage(final UploadImageView view) {
        UploadImageApi api = new UploadImageApi(uploadUrl) {
            @Override
            protected void onSuccess(String[] imageIds) {
                // A successful call that returns a null or empty id array counts as failed, since
                // an uploaded view needs an id.
                if (imageIds != null && imageIds.length > 0) {
                    view.markUploaded(imageIds[0]);
                } else {
                    view.markFailed();
                }
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                view.markFailed();
            }

            @Override
            protected void onFinish() {
                // It runs after success and after failure alike, so the delegate can pair each
                // finish with the start it heard.
                super.onFinish();
                if (delegate != null) {
                    delegate.onUploadFinish();
                }
            }
        };
        // If the uri cannot be opened, the view is marked failed at once, and neither the
        // delegate's start nor the api call happens.
        try {
            InputStream in = activity.getContentResolver().openInputStream(view.getUri());
            api.addImage(view.getUri(), in);
        } catch (Exception e) {
            L.e(this, e);
            view.markFailed();
            return;
        }
        // The view is marked uploading before the request goes out, so anyImageUploading is true
        // for as long as the request is out.
        view.markUploading();
        if (delegate != null) {
            delegate.onUploadStart();
        }
        // A host that is not an FbActivity passes null to the call.
        api.call(activity instanceof FbActivity ? (FbActivity) activity : null);
    }

    /** The images as the gallery shows them. */
    public ImageGalleryActivity.ImageGalleryData buildImageGalleryData() {
        ImageGalleryActivity.ImageGalleryData data = new ImageGalleryActivity.ImageGalleryData(images.size());
        for (UploadImageView image : images) {
            data.addItem(image.toGalleryItem());
        }
        return data;
    }

    /**
     * delegate(manager) attaches this object as the manager's delegate; getCourseId returns 0
     * unless a subclass overrides it.
     */
    public static abstract class UploadImageManagerDelegate {

        public void delegate(UploadImageManager manager) {
            manager.setDelegate(this);
        }

        public abstract void onUploadStart();

        public abstract void onUploadFinish();

        public int getCourseId() {
            return 0;
        }
    }
}
