/*
 * Styles the camp buy page's list and title bar. apply leaves room below the list's last row, and
 * styleFaqButton fills an empty FAQ label. bindScrollStyle recolours the title controls and status
 * bar from scroll distance.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The camp buy page's look: the sales list under a see-through title bar that darkens its
 * history and back buttons once the list scrolls away from the top.
 */
public class CampBuyStyler {
    /**
     * In dp, converted to pixels on every scroll event.
     */
    private static final int SCROLL_RANGE_DP = 120;

    public static void apply(Activity activity, RecyclerView recyclerView) {
        // With clipping off, rows scroll through the 60 dp bottom padding instead of being cut at
        // it.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0, 0, 0, DimenUtils.dp2px(60.0F));
    }

    public static void styleFaqButton(View faq) {
        if (faq instanceof TextView && ((TextView) faq).getText().length() == 0) {
            ((TextView) faq).setText("FAQ");
        }
    }

    public static void bindScrollStyle(RecyclerView recyclerView, TextView history, ImageView back, Window window) {
        // Removes every scroll listener on the list, not only earlier ones from here, so binding
        // twice does not stack listeners.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Sums dy from when the listener was added, so the list is taken to be at its top
            // then. At density 3, 120 dp is 360 px, so after 400 px down the controls turn black.
            private int offset;

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                offset += dy;
                boolean scrolled = offset > DimenUtils.dp2px(SCROLL_RANGE_DP);
                int color = scrolled ? Color.BLACK : Color.WHITE;
                history.setTextColor(color);
                back.setColorFilter(color);
                // 0 is a fully transparent status bar colour.
                WindowUtils.setStatusBarColor(window, scrolled ? Color.WHITE : 0);
            }
        });
    }
}
