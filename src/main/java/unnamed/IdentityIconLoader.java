package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.vallenix.android.business.salecenter.data.Discount;
import com.vallenix.android.ke.data.SpecialIdentity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The small icons drawn before lecture titles and discount slogans (special identities,
 * discounts), kept by icon url once loaded. Text is built without an icon that is not loaded yet.
 */
public class IdentityIconLoader {

    private static final Map<String, Drawable> icons = new ConcurrentHashMap<>();

    /** Loads the identities' icons in the background, so later texts can show them. */
    public static void preload(List<SpecialIdentity> identities) {
        if (identities == null) {
            return;
        }
        for (SpecialIdentity identity : identities) {
            fetch(identity.getIcon());
        }
    }

    /** The identity's icon if loaded; otherwise null, and it starts loading. */
    public static Drawable getDrawable(SpecialIdentity identity) {
        return identity == null ? null : get(identity.getIcon());
    }

    /** The discount's icon if loaded; otherwise null, and it starts loading. */
    public static Drawable getDrawable(Discount discount) {
        return discount == null ? null : get(discount.getIcon());
    }

    /** The identity's icon if loaded; otherwise null, and it starts loading. */
    public static Drawable load(SpecialIdentity identity) {
        return getDrawable(identity);
    }

    private static Drawable get(String url) {
        if (StringUtils2.isEmpty(url)) {
            return null;
        }
        Drawable drawable = icons.get(url);
        if (drawable == null) {
            fetch(url);
        }
        return drawable;
    }

    private static void fetch(String url) {
        if (StringUtils2.isEmpty(url) || icons.containsKey(url)) {
            return;
        }
        new Thread(() -> {
            try {
                Bitmap bitmap = BitmapLoader2.getInstance().download(url, true, false);
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(AppContext.get().getResources(), bitmap);
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    icons.put(url, drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
