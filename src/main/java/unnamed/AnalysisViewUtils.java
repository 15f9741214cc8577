/*
 * Static view helpers: a one-shot scale animation, a price string whose whole-number part and
 * remainder get separate text sizes, and a circular teacher avatar loaded through a thumbnail URL.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.vallenix.android.gwy.mkjxk.R;

import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

public class AnalysisViewUtils {

    /**
     * Arguments go straight to ScaleAnimation as from and to scale on x, then on y, then the pivot
     * type and value for each axis; fill-after keeps the view at its final scale once the
     * animation ends.
     */
    public static void playScaleAnimation(View view, float fx1, float fx2, float fy1, float fy2,
                                          int cxt, float cx, int cyt, float cy, int duration) {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(fx1, fx2, fy1, fy2, cxt, cx, cyt, cy);
        scaleAnimation.setDuration(duration);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    /**
     * Sizes are in dp because each span's second argument is true. For example, price 12.5 with
     * suffix "x" gives "12.50x": characters 0 to 2 use topSize, and ".50x" uses bottomSize.
     */
    public static SpannableString buildSizedPrice(double price, int topSize, int bottomSize, String suffix) {
        String formatPrice = String.format("%.2f", price);
        // The price keeps the default locale, so it is split on that locale's decimal separator.
        String[] splitArgs = formatPrice.split(Pattern.quote(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator())));
        SpannableString spannableString = new SpannableString(formatPrice + suffix);
        spannableString.setSpan(new AbsoluteSizeSpan(topSize, true), 0, splitArgs[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(bottomSize, true), splitArgs[0].length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The same default avatar drawable serves as both the placeholder and the error image.
     */
    public static void loadTeacherAvatar(ImageView view, String avatarUrl) {
        ImageLoader.with(view)
                .load(ImageUrls.getThumbnailUrl(avatarUrl))
                .apply(new ImageOptions().circleCrop().placeholder(R.drawable.icon_teacher_avatar_default)
                        .error(R.drawable.icon_teacher_avatar_default))
                .into(view);
    }
}
