/*
 * Styles a TabLayout's tabs and reacts to selection: each tab's text view becomes a full-width, 45
 * dp, centred, single-line ellipsized label, and the selected tab turns bold. With a
 * page-to-RecyclerView getter, selecting a tab also tints tabBg and switches the status bar icon
 * style from that page's scroll position.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.ui.tablayout.TabLayout;

public class TabLayoutHelper {

    private static Boolean isNotTabLayout(View view) {
        return !(view instanceof TabLayout);
    }

    public static void setupTabs(Window window, TabLayout tabLayout, View tabBg, ValueMapper<Integer, RecyclerView> recyclerViewGetter) {
        // The default filter stops at any TabLayout, so applyTint skips the tab strip and
        // everything inside it.
        setupTabsWithFilter(window, tabLayout, tabBg, recyclerViewGetter, v -> isNotTabLayout(v));
    }

    public static void setupTabsWithFilter(Window window,
                                           TabLayout tabLayout,
                                           View tabBg,
                                           ValueMapper<Integer, RecyclerView> recyclerViewGetter,
                                           ValueMapper<View, Boolean> viewFilter
    ) {
        // Only tabs present at this call are styled; tabs added later keep their default look.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt == null) continue;
            TextView textView = tabAt.getView().getTextView();
            textView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.getLayoutParams().height = DensityUtils2.dpToPx(45);
            textView.setBackgroundResource(R.drawable.sales_tab_item);
            // Padding is added to the current value, so styling the same tabs twice widens them by
            // another 10 dp per side.
            textView.setPadding(textView.getPaddingLeft() + DensityUtils2.dpToPx(10), textView.getPaddingTop(),
                    textView.getPaddingRight() + DensityUtils2.dpToPx(10), textView.getPaddingBottom());
            // Reassigning the edited params makes the width and height changes take effect.
            textView.setLayoutParams(textView.getLayoutParams());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setSingleLine(true);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getView().getTextView().setTypeface(Typeface.DEFAULT_BOLD);
                if (recyclerViewGetter != null) {
                    RecyclerView recyclerView = recyclerViewGetter.apply(tab.getPosition());
                    if (recyclerView != null) {
                        // Example: at density 3, 150 dp is 450 px; a page scrolled 600 px picks
                        // the translucent black 0x26000000 and dark status icons, while 450 px or
                        // less picks opaque white and light icons.
                        boolean isBigScreen = recyclerView.computeVerticalScrollOffset() > DensityUtils2.dpToPx(150);
                        boolean colorFull = isBigScreen;
                        int color = colorFull ? 0x26000000 : 0xffffffff;
                        ViewEffects.applyTint(tabBg, color, viewFilter);
                        if (colorFull) {
                            WindowUtils.setDarkStatusBarIcons(window);
                        } else {
                            WindowUtils.setLightStatusBarIcons(window);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Deselection restores the normal typeface, so only the current tab stays bold.
                tab.getView().getTextView().setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
