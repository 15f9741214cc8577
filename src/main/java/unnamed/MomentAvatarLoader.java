/*
 * Loads avatars with Glide, showing the default avatar while loading and when the load fails.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.widget.ImageView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.user.data.UserInfo;

public class MomentAvatarLoader {

    public static void loadAvatar(UserInfo user, ImageView imageView) {
        // A null user gives a null URL, which Glide treats as a failed load, so the default avatar
        // is shown.
        String url = (user != null) ? user.getPortraitUrl() : null;
        loadAvatar(url, imageView);
    }

    public static void loadAvatar(String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .error(R.drawable.user_avatar_default)
                .placeholder(R.drawable.user_avatar_default);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
