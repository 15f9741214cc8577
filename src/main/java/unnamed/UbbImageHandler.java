/*
 * Supplies images for a UbbView. Each image load is forwarded to both the per-call callback and a
 * shared listener. Tapping an image opens it in the image viewer route.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.ubb.UbbView;

import java.util.LinkedList;
import java.util.List;

public class UbbImageHandler implements UbbView.ImageProcessor {

    /**
     * Must be set through setListener before the view loads any image, because loadImage calls it
     * on every load start and success.
     */
    private ImageLoadCallback listener;

    public void setListener(ImageLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onImageClick(String url) {
        // Opens the route from the app's current activity rather than from the UbbView's context.
        FbActivity activity = AppRuntime.getInstance().getActivity();

        List<Image> list = new LinkedList<Image>();
        Image image = new Image();
        image.setPath(url);
        list.add(image);

        // Opens a one-image list at index 0 with the save action.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/images/view")
                .putParam("initIndex", 0)
                .putParam("images", list)
                .putParam("action", "save")
                .build();

        Router.getInstance().open(activity, request);
    }

    /**
     * The bitmap is decoded at the requested width and height. Load failures reach neither
     * callback, since only start and success are overridden.
     */
    @Override
    public void loadImage(String url, int width, int height, ImageLoadCallback callback) {
        final FbActivity activity = AppRuntime.getInstance().getActivity();
        (ImageLoader.with(activity)
                .asBitmap().load(url)
                .override(width, height)).into(new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                callback.onImageLoadSuccess(bitmap);
                listener.onImageLoadSuccess(bitmap);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                callback.onImageLoadStart();
                listener.onImageLoadStart();
            }

            @Override
            public void onLoadCleared(Drawable errorDrawable) {

            }
        });
    }

    @Override
    public void loadFormula(String url, int width, int height, ImageLoadCallback callback) {
    }
}
