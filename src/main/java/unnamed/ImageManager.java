package unnamed;

/** Holds the image settings the sales rows load their pictures with; set on each page set-up. */
public class ImageManager {
    private static ImageManagerConfig config;

    public static void init(ImageManagerConfig imageManagerConfig) {
        config = imageManagerConfig;
    }
}
