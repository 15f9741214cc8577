/*
 * Shows one image with a status overlay on top. The image comes either from a content uri, decoded
 * on the calling thread at a reduced sample size, or from an uploaded id and its preview url,
 * taken from the bitmap cache or fetched on an AsyncTask. The mark methods move the status through
 * IDLE, UPLOADING, UPLOADED and FAILED. Each change redraws the overlay, which shows only while
 * the image is uploading or has failed. toGalleryItem and render(item) carry the uri, id, preview
 * url, status and uploaded-icon flag to the gallery and back.
 */
package com.vallenix.android.kyzz.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.AsyncImageView;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.ImageGalleryActivity;
import com.vallenix.android.kyzz.datasource.BitmapCache;

import java.io.InputStream;

/**
 * An image picked for upload (by its uri) or already uploaded (by its image id), with its upload
 * state written over it while it is not uploaded.
 */
public class UploadImageView extends FbFrameLayout {

    public enum Status {
        IDLE, UPLOADING, UPLOADED, FAILED
    }

    private ImageView imageView;
    private TextView statusView;

    /**
     * A uri view gets its id only from markUploaded; an id view keeps uriString null, which getUri
     * turns into a null Uri.
     */
    private String uriString;
    private String imageId;
    private String previewUrl;
    /**
     * Starts at IDLE, and initView draws the overlay for that status, so a new view shows no
     * overlay.
     */
    private Status status = Status.IDLE;
    private boolean showUploadedIcon;
    private AsyncImageView.ImageLoadedCallback imageLoadedCallback;

    /** What a tap on the image does. */
    public static abstract class UploadImageViewDelegate {
        public abstract void onImageClick(UploadImageView v);
    }

    public UploadImageView(Context context) {
        super(context);
        initView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setBackgroundColor(0x66000000);
        statusView.setTextColor(0xffffffff);
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        renderStatus();
    }

    /** An image on the device, shown at about width x height pixels. */
    public void renderWithUri(String uriString, int width, int height) {
        this.uriString = uriString;
        // Clearing the id makes a reused view forget an earlier upload, and its status goes back
        // to IDLE.
        this.imageId = null;
        setStatus(Status.IDLE);
        imageView.setImageBitmap(decode(Uri.parse(uriString), width, height));
    }

    /** An uploaded image, loaded from url. */
    public void renderWithImageId(String imageId, final String url, int width, int height) {
        this.uriString = null;
        this.imageId = imageId;
        this.previewUrl = url;
        setStatus(Status.UPLOADED);
        // On a cache hit the bitmap is set and success is reported synchronously, before this
        // method returns.
        Bitmap cached = BitmapCache.getInstance().getBitmapIfExist(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (imageLoadedCallback != null) {
                imageLoadedCallback.onImageLoaded(true);
            }
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    // The fetch is expected to fill the cache; an error is only logged and the
                    // cache is read anyway, which gives null on a miss.
                    BitmapCache.getInstance().getBitmapFromRemoteUrl(url);
                } catch (Exception e) {
                    L.e(UploadImageView.this, e);
                }
                return BitmapCache.getInstance().getBitmapIfExist(url);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Drops a stale result: while the fetch ran, the view may have been switched to a
                // uri or to another url.
                if (uriString != null || !TextUtils.equals(url, previewUrl)) {
                    return;
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (imageLoadedCallback != null) {
                    // The callback hears false when nothing loaded, and the earlier bitmap stays
                    // in place.
                    imageLoadedCallback.onImageLoaded(bitmap != null);
                }
            }
        }.execute();
    }

    /** An image as the gallery gives it back, by uri or by image id. */
    public void render(ImageGalleryActivity.ImageGalleryItem item, int width, int height) {
        showUploadedIcon = item.isShowUploadedIcon();
        if (item.getUriString() != null) {
            // A uri image is decoded for twice the slot, e.g. 160 x 160 for an 80 x 80 slot; the
            // id is set after this call because renderWithUri clears it.
            renderWithUri(item.getUriString(), width * 2, height * 2);
            this.imageId = item.getImageId();
        } else {
            renderWithImageId(item.getImageId(), item.getPreviewUrl(), width, height);
        }
        // A status carried by the item replaces the one the render call set, e.g. FAILED for a uri
        // image whose upload had failed.
        if (item.getStatus() != null) {
            setStatus(item.getStatus());
        }
    }

    private Bitmap decode(Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the bounds; the second pass decodes with a power-of-two
            // sample size.
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // The sample doubles while halving once more would still leave both sides at least the
            // target. For 1600 x 1200 and a 160 x 160 target: 800 x 600 passes, 400 x 300 passes,
            // 200 x 150 stops because 150 < 160, so the sample is 4 and the bitmap is 400 x 300.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContext().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            L.e(this, e);
            return null;
        }
    }

    public void setDelegate(final UploadImageViewDelegate delegate) {
        // Listens on the inner image view rather than on the frame, and replaces any earlier
        // listener.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onImageClick(UploadImageView.this);
            }
        });
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** Told whether the uploaded image loaded. */
    public void setImageLoadedCallback(AsyncImageView.ImageLoadedCallback callback) {
        this.imageLoadedCallback = callback;
    }

    /** Whether the gallery marks this image as uploaded. */
    public void setShowUploadedIcon(boolean showUploadedIcon) {
        this.showUploadedIcon = showUploadedIcon;
    }

    public Uri getUri() {
        return uriString == null ? null : Uri.parse(uriString);
    }

    public String getImageId() {
        return imageId;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isUploaded() {
        return status == Status.UPLOADED;
    }

    public boolean isUploading() {
        return status == Status.UPLOADING;
    }

    public boolean isFailed() {
        return status == Status.FAILED;
    }

    public void markUploading() {
        setStatus(Status.UPLOADING);
    }

    public void markUploaded(String imageId) {
        // Stores the id the server returned, so contains and toGalleryItem see it.
        this.imageId = imageId;
        setStatus(Status.UPLOADED);
    }

    public void markFailed() {
        setStatus(Status.FAILED);
    }

    private void setStatus(Status status) {
        this.status = status;
        renderStatus();
    }

    /**
     * UPLOADED and IDLE hide the overlay.
     */
    private void renderStatus() {
        switch (status) {
            case UPLOADING:
                statusView.setText(R.string.kyzz_image_uploading);
                statusView.setVisibility(VISIBLE);
                break;
            case FAILED:
                statusView.setText(R.string.kyzz_image_upload_failed);
                statusView.setVisibility(VISIBLE);
                break;
            default:
                statusView.setVisibility(GONE);
                break;
        }
    }

    /** This image as the gallery takes it. */
    public ImageGalleryActivity.ImageGalleryItem toGalleryItem() {
        ImageGalleryActivity.ImageGalleryItem item = new ImageGalleryActivity.ImageGalleryItem();
        item.setUriString(uriString);
        item.setImageId(imageId);
        item.setPreviewUrl(previewUrl);
        item.setStatus(status);
        // showUploadedIcon is only stored and passed on; this view draws nothing for it.
        item.setShowUploadedIcon(showUploadedIcon);
        return item;
    }
}
