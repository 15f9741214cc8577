/*
 * Every static with/from form returns Glide's request manager for its host, so callers chain load
 * and into themselves. The fromContext, withContext, fromView and withView names are aliases that
 * route through the matching with overload. The shared instance is needed only to reach
 * loadBitmap, the one member that is not static.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Loads images through Glide: every with/from form hands back Glide's request manager for the given host. */
public class ImageLoader {

    /**
     * One instance, created eagerly with the class; it holds no state.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(FragmentActivity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    public static RequestManager fromContext(Context context) {
        return with(context);
    }

    public static RequestManager withContext(Context context) {
        return with(context);
    }

    public static RequestManager fromView(View view) {
        return with(view);
    }

    public static RequestManager withView(View view) {
        return with(view);
    }

    /**
     * Binds the request to the ImageView itself, so Glide scopes it to the view's host, and a
     * later load into the same view replaces this one.
     */
    public static void load(ImageView imageView, String url) {
        with(imageView).load(url).into(imageView);
    }

    /** Fetches the image at url as a bitmap, blocking until it is loaded; null when it can't be had. */
    public Bitmap loadBitmap(String url) {
        try {
            // Runs against the application context, so the load is not tied to any screen; get()
            // waits on the calling thread, and any failure, including an interrupted wait, ends in
            // null.
            return Glide.with(AppContext.getApp()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
