package unnamed;

import com.bumptech.glide.request.RequestOptions;

/** Glide request options, with the size form its callers use. */
public class ImageOptions extends RequestOptions {

    /** Loads the image at the given pixel size. */
    public ImageOptions resize(int width, int height) {
        return (ImageOptions) override(width, height);
    }
}
