/*
 * Loads an avatar URL into an ImageView, center-cropped, with a placeholder drawable shown while
 * loading; the one-argument form uses the default user avatar.
 */
package unnamed;

import android.widget.ImageView;

import com.vallenix.android.module.zixi.R;

public class AvatarLoader2 {
    public static void loadAvatar(ImageView target, String avatar) {
        loadAvatarWithPlaceholder(target, avatar, R.drawable.user_avatar_default);
    }

    public static void loadAvatarWithPlaceholder(ImageView target, String avatar, int placeholderId) {
        ImageLoader.with(target).load(avatar).apply(new ImageOptions().centerCrop().placeholder(placeholderId)).into(target);
    }
}
