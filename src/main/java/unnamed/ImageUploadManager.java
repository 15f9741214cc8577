/*
 * Drives a grid of picked images and their upload. addImages hands the selection to the adapter,
 * and uploadPending sends every image not yet UPLOADED in one multipart request. When that first
 * request finishes it calls retryUpload, which sends one more request for whatever is still
 * pending and is guarded by the uploading flag; that retry pass clears the flag instead of
 * retrying again. On success each returned id is stored on its image, and when the listener gives
 * an upload id path, two thumbnail sizes are cached under their server URLs. Request callbacks
 * call the listener, so setListener or attach must come before addImages.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.module.kaoyan.home.R;
import com.vallenix.android.module.kaoyan.home.feedback.uploadimage.UploadImage;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.OutOfMemoryException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.pickimage.Image;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImageUploadManager {

    /**
     * Horizontal margin in pixels, read from the application resources when the class loads.
     * cacheThumbnails subtracts it twice from the screen width to get the full-width thumbnail
     * size.
     */
    public static final int marginNormal = AppRuntime.getInstance().getApplication().
            getResources().getDimensionPixelSize(R.dimen.margin_normal);

    private final String uploadUrl;
    private final FbActivity activity;
    private final UploadImageAdapter adapter;
    private final int columnCount;
    /**
     * True while a retry request is in flight. Only retryUpload sets it and only the retry
     * request's onFinish clears it, so a second retryUpload call in between returns without
     * sending.
     */
    private boolean uploading;
    private UploadListener listener;

    /**
     * Progress callbacks for the upload. getUploadIds defaults to empty, which makes
     * cacheThumbnails skip caching, so a subclass overrides it to supply the path segment of the
     * thumbnail URLs.
     */
    public static abstract class UploadListener {
        public abstract void onUploadChanged();

        public abstract void onUploadFinished();

        public String getUploadIds() {
            return "";
        }

        /**
         * Registers this listener on the manager, replacing any earlier one.
         */
        public void attach(ImageUploadManager manager) {
            manager.setListener(this);
        }
    }

    public ImageUploadManager(FbActivity activity,
                              String uploadUrl,
                              int columnCount,
                              RecyclerView recyclerView,
                              UploadImageAdapter adapter) {
        this.activity = activity;
        this.uploadUrl = uploadUrl;
        this.columnCount = columnCount;
        this.adapter = adapter;
        // Vertical grid with columnCount columns. The same count sizes cells in the adapter and in
        // cacheThumbnails.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, columnCount, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter keeps entries it already has and marks new ones UPLOADING. An upload is then
     * started for everything not yet UPLOADED.
     */
    public void addImages(List<Image> images) {
        adapter.setImages(images);
        uploadPending();
    }

    private void uploadPending() {
        // Without network nothing is sent and every image keeps its status; only a toast appears.
        if (!DeviceInfo2.getInstance().isNetworkAvailable()) {
            UiHelper.showToast(R.string.tip_image_upload_network_unavailable);
            return;
        }
        if (allImagesUploaded()) {
            return;
        }

        // false marks this as the first pass, so its onFinish triggers one retryUpload.
        UploadImagesRequest request = createUploadRequest(false);
        for (UploadImage image : adapter.getImages()) {
            if (!image.getStatus().equals(UploadImage.Status.UPLOADED)) {
                attachImageFile(request, image);
            }
        }
        request.execute(activity);
    }

    private UploadImagesRequest createUploadRequest(final boolean retryTag) {
        return new UploadImagesRequest(uploadUrl) {
            @Override
            public void onSuccess(String[] ids) {
                // The i-th returned id is paired with the i-th attached uri, in the order
                // attachImageFile added them.
                for (int i = 0; i < ids.length; i++) {
                    updateImageStatus(getUri(i), true, ids[i]);
                    cacheThumbnails(getUri(i), ids[i]);
                }
            }

            @Override
            public boolean onOutOfMemory(OutOfMemoryException e) {
                markPendingImagesFailed();
                UiHelper.showToast(R.string.tip_image_upload_out_of_memory);
                return true;
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                markPendingImagesFailed();
            }

            @Override
            public void onStart() {
                super.onStart();
                listener.onUploadChanged();
            }

            // After a first pass, retryUpload resends what is still pending, or returns at once if
            // nothing is left or a retry is running. After a retry pass the flag is cleared and no
            // further retry follows, so each first pass leads to at most one automatic retry.
            @Override
            public void onFinish() {
                super.onFinish();
                listener.onUploadFinished();
                if (retryTag) {
                    uploading = false;
                } else {
                    retryUpload();
                }
            }

            // Sets UPLOADFAILED with an empty id on every entry not UPLOADED, including images
            // whose file could not be attached.
            private void markPendingImagesFailed() {
                List<UploadImage> images = adapter.getImages();
                for (int i = 0; i < images.size(); i++) {
                    if (!images.get(i).getStatus().equals(UploadImage.Status.UPLOADED)) {
                        adapter.updateStatus(i, false, "");
                    }
                }
            }
        };
    }

    private void attachImageFile(UploadImagesRequest request, UploadImage image) {
        // Images are identified by a file Uri built from their path. updateImageStatus rebuilds
        // the same Uri to find them again.
        Uri uri = Uri.fromFile(new File(image.getImage().getPath()));
        try {
            // The image is decoded within 1024x1024 before being compressed into the stream. On an
            // IOException the image is not attached and is marked failed.
            Bitmap bitmap = ImageUtils.decodeBitmap(uri, 1024, 1024);
            InputStream compressImage = ImageUtils.toInputStream((Context) activity, bitmap);
            request.addImage(uri, compressImage);
        } catch (IOException ex) {
            // The image stays out of this request, so neither the request's uri list nor the
            // returned ids include it.
            updateImageStatus(uri, false, "");
        }
    }

    /**
     * Finds the first image whose path Uri equals uri and updates it. If none matches, nothing
     * changes.
     */
    private void updateImageStatus(Uri uri, boolean success, String id) {
        List<UploadImage> images = adapter.getImages();
        for (int i = 0; i < images.size(); i++) {
            if (uri.equals(Uri.fromFile(new File(images.get(i).getImage().getPath())))) {
                adapter.updateStatus(i, success, id);
                break;
            }
        }
    }

    private void cacheThumbnails(Uri uri, String id) {
        // Runs for each returned id and does nothing while the listener gives no upload ids.
        if (listener.getUploadIds().isEmpty()) {
            return;
        }
        // Any failure while decoding or caching is caught and dropped. The upload status is
        // already set, so only the cached thumbnail is missed.
        try {
            int screenWidth = ScreenUtils.getScreenWidth();
            int maxWidth = screenWidth - marginNormal * 2;
            // For example, upload ids "x" and id "7" give the static host + "/android/x/7".
            String rawUrl = ApiHosts.getStaticHost() + "/android/" + listener.getUploadIds() + "/" + id;

            // 全屏宽度的图片
            String thumbnailUrl = buildThumbnailUrl(rawUrl, maxWidth, 0, false);
            // The full-width copy is decoded to maxWidth wide and at most 1024 high. It is saved
            // under the URL built with that width and height 0.
            Bitmap photoThumbnail = ImageUtils.decodeBitmap(uri, maxWidth, 1024, true);
            ThumbnailLoader.getInstance().saveBitmap(thumbnailUrl, photoThumbnail);

            // 显示在列表的图片
            int adapterMaxWidth = (screenWidth - DensityUtils2.dpToPx(15) * 2 - DensityUtils2.dpToPx(6) * (columnCount - 1)) / columnCount;
            // The cell size follows the adapter's formula. On a 1080px screen at density 3 with 3
            // columns: (1080 - 45*2 - 18*2) / 3 = 318, so a 318x318 copy is cached.
            thumbnailUrl = buildThumbnailUrl(rawUrl, adapterMaxWidth, adapterMaxWidth, false);
            photoThumbnail = ImageUtils.decodeBitmap(uri, adapterMaxWidth, adapterMaxWidth, false);
            ThumbnailLoader.getInstance().saveBitmap(thumbnailUrl, photoThumbnail);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds a URL from baseUrl plus a size form holding width, height and crop.
     */
    private String buildThumbnailUrl(String baseUrl, int width, int height, boolean crop) {
        SizeParamForm form = new SizeParamForm(width, height, crop);
        return UrlBuilder.buildUrl(baseUrl, form);
    }

    /**
     * Also true for an empty list, so neither upload path sends anything when there are no images.
     */
    public boolean allImagesUploaded() {
        for (UploadImage image : adapter.getImages()) {
            if (!image.getStatus().equals(UploadImage.Status.UPLOADED)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 只上传之前没有上传成功的图片
     */
    public void retryUpload() {
        if (!DeviceInfo2.getInstance().isNetworkAvailable()) {
            UiHelper.showToast(R.string.tip_image_upload_network_unavailable);
            return;
        }
        // Unlike uploadPending, this checks uploading, so a retry already in flight is not
        // duplicated.
        if (uploading || allImagesUploaded()) {
            return;
        }
        uploading = true;
        UploadImagesRequest request = createUploadRequest(true);
        for (UploadImage image : adapter.getImages()) {
            if (!image.getStatus().equals(UploadImage.Status.UPLOADED)) {
                attachImageFile(request, image);
            }
        }
        request.execute(activity);
    }

    /**
     * Joins the ids with commas in list order. A failed image has its id set to "", so ids "a"
     * then a failure give "a,".
     */
    public String getImageIds() {
        List<UploadImage> images = adapter.getImages();
        StringBuilder imageIds = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            if (i != 0) {
                imageIds.append(",");
            }
            imageIds.append(images.get(i).getId());
        }
        return imageIds.toString();
    }

    public boolean hasImages() {
        return !adapter.getImages().isEmpty();
    }

    // 缩略图加载
    public static class ThumbnailLoader extends AbstractImageLoader {

        /**
         * volatile lets the double-checked lock in getInstance publish a fully built instance to
         * other threads.
         */
        private static volatile ThumbnailLoader instance;

        public static ThumbnailLoader getInstance() {
            if (instance == null) {
                synchronized (ThumbnailLoader.class) {
                    if (instance == null) {
                        instance = new ThumbnailLoader();
                    }
                }
            }
            return instance;
        }

        @Override
        protected Bitmap loadBitmap(String url, boolean forceNet) throws ApiException, RequestAbortedException {
            // With forceNet, execute gets no activity; otherwise it gets the current activity from
            // AppRuntime. Errors are only logged.
            FbActivity activity = forceNet ? null : AppRuntime.getInstance().getActivity();
            return new AbstractApiRequest(url) {
                @Override
                public void onError(ApiException e) {
                    ApeLog.logError(ThumbnailLoader.this, getTag(), e);
                }
            }.execute(activity);
        }
    }
}
