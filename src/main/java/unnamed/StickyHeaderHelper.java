/*
 * Attaches a listener to an AppBarLayout that crossfades views as the bar scrolls. Once the bar
 * has collapsed past the point where only the sticky header is left, the header and add button
 * fade out and the functions view fades in. When the bar is less collapsed than that point, the
 * header fades out toward full expansion, the ladder content fades in, and the window style
 * switches. Exactly at that point the header is fully shown.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.vallenix.android.uni.R;
import com.google.android.material.appbar.AppBarLayout;

class StickyHeaderHelper {

    static StickyOffsetListener attachListener(Activity activity, AppBarLayout appBarLayout) {
        // The listener is returned so the caller can later toggle `setLadderVisible`.
        StickyOffsetListener listener = new StickyOffsetListener(activity, appBarLayout);
        appBarLayout.addOnOffsetChangedListener(listener);
        return listener;
    }

    static class StickyOffsetListener implements AppBarLayout.OnOffsetChangedListener {

        private final Activity activity;
        private final View stickyHeader;
        private final View addButton;
        private final View funcsView;
        private final View ladderContent;
        /**
         * Used only when the bar is less collapsed than the header point: if false, the ladder
         * content stays INVISIBLE even though its alpha changes.
         */
        private boolean ladderVisible;

        StickyOffsetListener(Activity activity, View appBarLayout) {
            this.activity = activity;
            stickyHeader = appBarLayout.findViewById(R.id.sticky_header);
            addButton = appBarLayout.findViewById(com.lihang.R.id.add);
            funcsView = appBarLayout.findViewById(R.id.home_tab_layout_funcs);
            ladderContent = appBarLayout.findViewById(R.id.ladder_content);
        }

        public void setLadderVisible(boolean ladderVisible) {
            this.ladderVisible = ladderVisible;
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBar, int verticalOffset) {
            // The offset is 0 when the bar is fully expanded and becomes negative as it collapses.
            // With a first child 600 high and a header 100 high, this value is -500.
            int maxScrollSize = -(appBar.getChildAt(0).getHeight() - stickyHeader.getHeight());
            int maxFadeSize = stickyHeader.getHeight();
            int halfMaxFadeSize = stickyHeader.getHeight()/2;
            if (verticalOffset < maxScrollSize) {
                // With the numbers above, an offset of -550 gives 50/100 = 0.5, so the ratio is
                // 0.5, and both the add button and the functions view stay VISIBLE at exactly 0.5.
                float ratio = (maxScrollSize - verticalOffset) * 1.0f / maxFadeSize;
                ratio = 1 - Math.min(1, ratio);
                stickyHeader.setAlpha(ratio);
                addButton.setAlpha(ratio);
                addButton.setVisibility(ratio < 0.5f ? View.GONE : View.VISIBLE);

                funcsView.setAlpha(1 - ratio);
                funcsView.setVisibility(ratio > 0.5 ? View.GONE : View.VISIBLE);

                ladderContent.setAlpha(0);
                ladderContent.setVisibility(View.INVISIBLE);
            } else if (verticalOffset > maxScrollSize) {
                // The fade uses half the header height. With the numbers above, an offset of -470
                // gives 30/50 = 0.6, so the ratio is 0.4, and any offset above -455 brings the
                // ratio under 0.1.
                float ratio = 1 - Math.min((verticalOffset - maxScrollSize) * 1.0f / halfMaxFadeSize, 1f);
                stickyHeader.setAlpha(ratio);

                ladderContent.setAlpha(1 - ratio);
                ladderContent.setVisibility(this.ladderVisible ? View.VISIBLE : View.INVISIBLE);
                // Window style switches once the sticky header has almost faded out.
                if (ratio < 0.1D) {
                    WindowUtils.applyLadderStyle(activity.getWindow());
                } else {
                    WindowUtils.applyHeaderStyle(activity.getWindow());
                }
            } else {
                // Exactly at the header point, the header and add button are fully shown, and the
                // functions and ladder views are hidden.
                stickyHeader.setAlpha(1f);
                stickyHeader.setVisibility(View.VISIBLE);
                addButton.setAlpha(1f);
                addButton.setVisibility(View.VISIBLE);

                funcsView.setAlpha(0f);
                funcsView.setVisibility(View.GONE);

                ladderContent.setVisibility(View.INVISIBLE);
                WindowUtils.applyHeaderStyle(activity.getWindow());
            }
        }
    }
}
