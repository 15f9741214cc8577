package unnamed;

import android.content.Context;

/** The image settings of {@link ImageManager}: the application context images load in. */
public class ImageManagerConfig {
    private final Context context;

    private ImageManagerConfig(Context context) {
        this.context = context;
    }

    public static ImageManagerConfig create(Context context) {
        return new ImageManagerConfig(context.getApplicationContext());
    }
}
