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

    /** Loads the image at the given pixel size. */
    public ImageOptions resize(int width, int height) {
        return (ImageOptions) override(width, height);
    }
}
