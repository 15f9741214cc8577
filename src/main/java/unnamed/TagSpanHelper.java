/*
 * Appends a small icon tag to rich text. A show type picks the icon and label, and the icon
 * drawable is cached and inserted as a CenteredImageSpan over a single space.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.vallenix.android.moment.R;

import java.util.WeakHashMap;

public class TagSpanHelper {
    /**
     * Keyed by label and icon id; one cached drawable instance is shared by every span that uses
     * it.
     */
    private static final WeakHashMap<String, Drawable> tagDrawableCache = new WeakHashMap<>();

    public static SpannableStringBuilder appendShowTypeTag(int showType, SpannableStringBuilder builder) {
        int iconRes = 0;
        String text = null;
        // Types 1, 2, 3 and 5 have tags; any other value leaves text null, so the builder comes
        // back unchanged.
        switch (showType) {
            case 1:
                iconRes = R.drawable.moment_show_type_top;
                text = "\u7f6e\u9876";
                break;
            case 2:
                iconRes = R.drawable.moment_show_type_best;
                text = "\u7cbe\u534e";
                break;
            case 3:
                iconRes = R.drawable.moment_show_type_hot;
                text = "\u70ed\u95e8";
                break;
            case 5:
                iconRes = R.drawable.moment_show_type_new;
                text = "NEW";
                break;
        }
        return appendTagDrawable(text, iconRes, builder);
    }

    public static SpannableStringBuilder appendTagDrawable(String text, int iconRes, SpannableStringBuilder builder) {
        if (TextUtils.isEmpty(text)) {
            return builder;
        }
        // The key is the label, a dash and the icon id, so the same label with a different icon is
        // cached separately.
        String cacheKey = String.format("%s-%d", new Object[]{text, Integer.valueOf(iconRes)});
        Drawable drawable = tagDrawableCache.get(cacheKey);
        if (drawable == null) {
            drawable = AppContext.getApp().getResources().getDrawable(iconRes);
            // Bounds are set once at intrinsic size, before caching, because an image span draws
            // within its drawable's bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tagDrawableCache.put(cacheKey, drawable);
        }
        int start = builder.length();
        builder.append(" ");
        // The span covers only the space just appended, not the text already in builder. Flag 17
        // is SPAN_INCLUSIVE_EXCLUSIVE, so the trailing space stays outside it.
        builder.setSpan(new CenteredImageSpan(drawable), start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The second space separates the tag from whatever is appended next.
        builder.append(" ");
        return builder;
    }
}
