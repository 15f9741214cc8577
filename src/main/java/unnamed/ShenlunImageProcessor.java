/*
 * Serves images and formulas to a UbbView under one API path. Clicking an image opens the image
 * viewer route on that single image. loadImage and loadFormula fetch bitmaps through the shared
 * image cache and pass a successful bitmap to the callback. Every URL is built from the API host,
 * "/api/" and apiPath.
 */
package unnamed;

import android.graphics.Bitmap;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.ubb.UbbView;

import java.util.LinkedList;
import java.util.List;

public class ShenlunImageProcessor implements UbbView.ImageProcessor {
    /**
     * Path segment placed after "/api/", fixed at construction. Every image and formula URL
     * includes it.
     */
    private String apiPath;

    public ShenlunImageProcessor(String apiPath) {
        this.apiPath = apiPath;
    }

    @Override
    public void onImageClick(String imagePath) {
        FbActivity activity = AppRuntime.getInstance().getActivity();
        List<Image> imageList = new LinkedList<>();
        com.vallenix.android.pickimage.Image image = new com.vallenix.android.pickimage.Image();
        // Uses the unsized URL, so the viewer gets the image without width or height parameters.
        image.setPath(imageUrl(imagePath));
        imageList.add(image);
        // 启动图片查看页
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/images/view")
                .putParam("initIndex", 0)
                .putParam("images", imageList)
                .putParam("action", "save")
                .setRequestCode(2003)
                .build();

        Router.getInstance().open(activity, request);
    }

    @Override
    public void loadImage(String path, int width, int height, ImageLoadCallback callback) {
        BitmapCache imageCache = StorageComponents.getInstance().getImageCache();
        imageCache.load(sizedImageUrl(path, width, height), true, new AbstractImageLoader.LoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                callback.onImageLoadSuccess(bitmap);
            }

            @Override
            public void onFailure() {
                callback.onImageLoadStart();
            }
        });
    }

    @Override
    public void loadFormula(String latex, int fontSize, int width, ImageLoadCallback callback) {
        BitmapCache imageCache = StorageComponents.getInstance().getImageCache();
        imageCache.load(formulaUrl(latex, fontSize), true, new AbstractImageLoader.LoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                callback.onImageLoadSuccess(bitmap);
            }

            @Override
            public void onFailure() {
                callback.onImageLoadStart();
            }
        });
    }

    private String imageUrl(String path) {
        // Absolute http or https paths are returned unchanged. Other paths go under the images
        // endpoint; for example, "a.png" becomes the API host + "/api/" + apiPath +
        // "/images/a.png".
        return path.startsWith("http://") || path.startsWith("https://") ? path : imageBaseUrl() + String.format("/%s", path);
    }

    private String sizedImageUrl(String path, int width, int height) {
        // Size parameters are added only for relative paths. For example, "a.png" at 100 by 50
        // gets "?width=100&height=50", while absolute URLs are fetched as given.
        return path.startsWith("http://") || path.startsWith("https://") ? path : imageBaseUrl() + String.format("/%s?width=%s&height=%s", path, width, height);
    }

    private String imageBaseUrl() {
        return apiBaseUrl() + "/images";
    }

    private String formulaUrl(String latex, int fontSize) {
        // The LaTeX and the fixed color value are URL-encoded, and fontSize is written as a plain
        // integer.
        return String.format("%s?latex=%s&fontSize=%d&color=%s", formulaBaseUrl(), UrlUtils.encode(latex), fontSize, UrlUtils.encode("666666"));
    }

    private String formulaBaseUrl() {
        return apiBaseUrl() + "/accessories/formulas";
    }

    private String apiBaseUrl() {
        return ApiHosts.getApiHost() + String.format("/api/%s", apiPath);
    }
}
