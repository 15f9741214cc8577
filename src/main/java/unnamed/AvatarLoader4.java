/*
 * Loads the image at url into the view through ImageLoader, center-cropped, with the default
 * avatar drawable as placeholder.
 */
package unnamed;

import android.widget.ImageView;

import com.vallenix.android.app.ui.R;

/**
 * 加载用户头像
 */
public class AvatarLoader4 {


    public static void loadAvatar(ImageView imageView, String url) {
        ImageLoader.with(imageView)
                .load(url)
                .apply(new ImageOptions().centerCrop().placeholder(R.drawable.user_avatar_default))
                .into(imageView);
    }
}
