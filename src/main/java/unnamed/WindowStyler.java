/*
 * Restyles an activity's window for camp mode. The status bar is made translucent and transparent,
 * and content is drawn beneath it. The app bar gets its own background and top padding, every icon
 * and text in it is tinted white, and the toolbar is kept from scrolling away.
 */
package unnamed;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.essay.module.R;
import com.google.android.material.appbar.AppBarLayout;
import androidx.core.graphics.drawable.DrawableCompat;

public class WindowStyler {
    public static void applyCampStyle(Activity activity) {
        WindowUtils.translucentStatusBar(activity.getWindow());
        WindowUtils.setStatusBarColor(activity.getWindow(), Color.TRANSPARENT);
        WindowUtils.applyStatusBarMode(activity.getWindow());
        View view = activity.findViewById(R.id.main_container);
        // main_container is not null-checked, unlike the two app bar views below.
        view.setFitsSystemWindows(false);

        View appbarContainer = activity.findViewById(R.id.appbar_layout);
        if (appbarContainer != null) {
            appbarContainer.setBackgroundResource(R.drawable.question_bar_bg_for_camp);
            // With system window fitting off, this padding keeps the app bar content below the
            // status bar.
            appbarContainer.setPadding(0, activity.getResources().getDimensionPixelOffset(R.dimen.statusbar_fake_height), 0, 0);
            tintViews(appbarContainer,  Color.WHITE);
        }

        View appbarLayout = activity.findViewById(R.id.appbar_container);
        if (appbarLayout != null) {
            // The cast assumes the view's parent is an AppBarLayout.
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) appbarLayout.getLayoutParams();
            // 'scroll' 表示  Indicates that this view should scroll off-screen.
            // 'enterAlways' 表示   Indicates that any upward scrolling should immediately make this view visible
            // 设置为0， 表示 'sticky' 即不受其它 scroll 影响
            layoutParams.setScrollFlags(0);
        }
    }

    private static void tintViews(View view, int color) {
        // Images are tinted and returned at once; from Lollipop on a tint list is used, and older
        // versions wrap the drawable and set it back.
        if (view instanceof ImageView) {ImageView ivSrc = ((ImageView) view);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivSrc.setImageTintList(ColorStateList.valueOf(color));
            } else {
                Drawable drawable = DrawableCompat.wrap(ivSrc.getDrawable());
                DrawableCompat.setTint(drawable, color);
                ivSrc.setImageDrawable(drawable);
            }
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        // Child views are tinted depth first, so text and images nested at any level turn the same
        // color.
        if (view instanceof ViewGroup) {
            for (int i=0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                tintViews(child, color);
            }
        }
    }
}
