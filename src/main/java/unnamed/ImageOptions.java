package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/** Glide request options, with the size form its callers use. */
public class ImageOptions extends RequestOptions {

    /** Options that apply the given bitmap transformation. */
    public static ImageOptions withTransform(Transformation<Bitmap> transformation) {
        return (ImageOptions) new ImageOptions().transform(transformation);
    }

    /** The options most of the app's image loads start from: the image cropped to fill its view. */
    public ImageOptions defaults() {
        return (ImageOptions) centerCrop();
    }

    /** Same as {@link #defaults()}, under the name some callers use. */
    public ImageOptions withDefaults() {
        return defaults();
    }

    /** Loads the image at the given pixel size. */
    public ImageOptions resize(int width, int height) {
        return (ImageOptions) override(width, height);
    }
}
