package unnamed;

import android.widget.ImageView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.user.data.UserInfo;

public class AvatarLoader3 {

    /**
     * A null user is not an early return; the loader still runs with a null URL.
     */
    public static void loadAvatar(UserInfo user, ImageView imageView) {
        String url = (user != null) ? user.getPortraitUrl() : null;
        loadAvatar(url, imageView);
    }

    public static void loadAvatar(String url, ImageView imageView) {
        agg options = (agg) ((agg) new agg()
                .a(R.drawable.user_avatar_default))
                .b(R.drawable.user_avatar_default);
        xz.b(imageView.getContext())
                .a(url)
                .a(options)
                .a(imageView);
    }
}
