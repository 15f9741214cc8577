/*
 * Shows one image tile and its upload state, holding all of the tile's data in an
 * ImageGalleryItem. init inflates the layout, binds the views and creates a default item, so
 * setters work before bindItem. bindItem swaps in a caller's item and loads it either from a local
 * URI or from a remote id and base URL. The load methods write the source and the preview URL back
 * into the item. startUploading, markUploaded and resetStatus move the item between Status values
 * and show or hide the progress bar and the uploaded icon. Image clicks go to the listener given
 * to setDelegate, which must be set before the first click.
 */
package com.vallenix.android.uni.ui.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.AsyncImageView;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;

import unnamed.ImageUrlUtils;

public class UploadImageView extends FbRelativeLayout {
    @BindView(R.id.async_image)
    AsyncImageView imageView;
    @BindView(R.id.image_uploaded)
    ImageView uploadedIcon;
    @BindView(R.id.progress_bar)
    View progressBar;

    private ImageClickListener delegate;
    private ImageGalleryActivity.ImageGalleryItem item;

    public enum Status {
        NONE,
        UPLOADING,
        UPLOADED
    }

    public interface ImageClickListener {
        void onImageClick(UploadImageView view);
    }

    public UploadImageView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // attachToRoot is true, so the layout's views become children of this view;
        // ButterKnife.bind must follow, or the ids would not be found.
        inflater.inflate(R.layout.view_upload_image, this, true);
        ButterKnife.bind(this, this);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onImageClick(UploadImageView.this);
            }
        });

        imageView.setAdjustViewBounds(true);

        // The default item starts idle with the uploaded icon enabled.
        item = new ImageGalleryActivity.ImageGalleryItem();
        item.setStatus(Status.NONE);
        item.setShowUploadedIcon(true);
    }

    public void bindItem(ImageGalleryActivity.ImageGalleryItem item, int imageWidth, int imageHeight) {
        this.item = item;
        // A non-empty URI string takes priority; only without one is the item loaded by image id
        // and base URL.
        if (!TextUtils.isEmpty(item.getUriString())) {
            loadUri(item.getUriString(), imageWidth, imageHeight);
        } else {
            loadImageId(item.getImageId(), item.getBaseUrl(), imageWidth, imageHeight);
        }
        // The URI path leaves status alone, so an item already UPLOADED gets its icon back here.
        // The id path has already marked it inside loadImageId.
        if (item.getStatus() == Status.UPLOADED) {
            markUploaded(item.getImageId());
        }
    }

    public void loadUri(String uriString, int imageWidth, int imageHeight) {
        item.setUriString(uriString);
        Uri uri = Uri.parse(uriString);
        boolean centerCrop = false;
        // The loader returns the preview URL it used, which is kept on the item for later use.
        String previewUrl = imageView.loadImageUri(uri, imageWidth, imageHeight, centerCrop,
                R.drawable.vallenix_default_img_bg);
        item.setPreviewUrl(previewUrl);
    }

    public void loadImageId(String imageId, String imageUrl, int imageWidth, int imageHeight) {
        item.setImageId(imageId);
        item.setBaseUrl(imageUrl);

        boolean centerCrop = false;
        // The request URL is built from the base URL and the target size, without center-crop.
        String previewUrl = ImageUrlUtils.buildImageUrl(imageUrl, imageWidth, imageHeight, centerCrop);
        imageView.loadImageUrl(previewUrl, R.drawable.vallenix_default_img_bg);
        item.setPreviewUrl(previewUrl);

        // An image known by id is treated as already on the server, so loading it marks it
        // uploaded.
        markUploaded(imageId);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageLoadedCallback(AsyncImageView.ImageLoadedCallback callback) {
        imageView.setImageLoadedCallback(callback);
    }

    public void setShowUploadedIcon(boolean showUploadedIcon) {
        item.setShowUploadedIcon(showUploadedIcon);
    }

    public Uri getUri() {
        // TextUtils.isEmpty covers both null and "", so either gives a null Uri.
        if (TextUtils.isEmpty(item.getUriString())) {
            return null;
        }
        return Uri.parse(item.getUriString());
    }

    public String getImageId() {
        return item.getImageId();
    }

    public ImageGalleryActivity.ImageGalleryItem getData() {
        return item;
    }

    public boolean isUploaded() {
        return item.getStatus() == UploadImageView.Status.UPLOADED;
    }

    public boolean isUploading() {
        return item.getStatus() == UploadImageView.Status.UPLOADING;
    }

    public boolean isIdle() {
        return item.getStatus() == UploadImageView.Status.NONE;
    }

    /**
     * The status and id are always updated, but the overlays change only when the item allows the
     * uploaded icon.
     */
    public void markUploaded(String imageId) {
        item.setStatus(UploadImageView.Status.UPLOADED);
        if (item.isShowUploadedIcon()) {
            progressBar.setVisibility(View.GONE);
            uploadedIcon.setVisibility(View.VISIBLE);
        }
        item.setImageId(imageId);
    }

    public void startUploading() {
        // Only the progress bar is shown; the uploaded icon's visibility is left unchanged.
        item.setStatus(UploadImageView.Status.UPLOADING);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void resetStatus() {
        // Returns the tile to its idle look by hiding both overlays.
        item.setStatus(UploadImageView.Status.NONE);
        progressBar.setVisibility(View.GONE);
        uploadedIcon.setVisibility(View.GONE);
    }

    public void setDelegate(ImageClickListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Switches the target view to CENTER_CROP only after a successful load. While loading, or if
     * the load fails, the placeholder keeps the view's existing scale type.
     */
    public static class CenterCropCallback implements AsyncImageView.ImageLoadedCallback {
        private ImageView imageView;

        public CenterCropCallback(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onImageLoaded(boolean loaded) {
            if (loaded) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }
}
