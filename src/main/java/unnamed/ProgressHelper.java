/*
 * Fills a progress widget found inside the given view: a percentage label, a bar whose width is a
 * share of its background, and an optional stripe. The background's width is known only after
 * layout, so the bar width is computed in a global-layout listener that removes itself once it has
 * run. Each sub-view is looked up by id and skipped when it is absent.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.vallenix.android.module.yiliao.R;

public class ProgressHelper {

    public static void setProgress(View view, final float progress) {
        TextView progressText = view.findViewById(R.id.progress_text);
        if (progressText != null) {
            // Rounded to a whole percent; for example, 42.6 shows "43%".
            progressText.setText(String.format("%s%%", Math.round(progress)));
        }
        final View stripe = view.findViewById(R.id.progress_stripe);
        final View background = view.findViewById(R.id.progress_bg);
        final View bar = view.findViewById(R.id.progress_bar);
        if (background != null && bar != null) {
            // the bar width depends on the laid-out background width
            background.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Layout passes made before the background has a width are ignored,
                            // and the listener is removed only once a width is available.
                            if (background.getWidth() != 0) {
                                // Example: a 300px background at 25% gives a 75px bar. The bar
                                // never drops below 10dp, so 0% still shows a stub.
                                int width = Math.max(DensityUtils2.dpToPx(10),
                                        Math.round(background.getWidth() * progress / 100));
                                background.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
                                layoutParams.width = width;
                                bar.setLayoutParams(bar.getLayoutParams());
                                // Bars narrower than 30dp use a different drawable, and the stripe
                                // shows only when the bar is wider than the 10dp minimum.
                                bar.setBackgroundResource(width >= DensityUtils2.dpToPx(30) ? R.drawable.yiliao_keypoint_progress_bar : R.drawable.yiliao_keypoint_chapter_progress_bar_corp);
                                if (stripe != null) {
                                    stripe.setVisibility(width > DensityUtils2.dpToPx(10) ? View.VISIBLE : View.INVISIBLE);
                                }
                            }
                        }
                    });
        }
    }
}
