/*
 * UI helpers built on DensityUtils for toasts, visibility toggles and overlays. Every toast
 * overload ends in showToast(String, int), which uses the application context and drops the toast
 * unless an activity is alive and the call runs on the main thread. The empty-state and progress
 * overlays are found in the parent by fixed ids, so repeated show calls reuse the same view. The
 * hide calls remove the overlay rather than hiding it.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.common.R;
import com.vallenix.android.common.ui.EmptyView;
import com.vallenix.android.common.ui.TransparentProgressView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class UiHelper extends DensityUtils {
    /**
     * Shared listener whose only action is reporting the click to SensorsData tracking.
     */
    public static View.OnClickListener trackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private final static int TIP_VIEW_ID = R.id.view_tip;
    private final static int PROGRESS_VIEW_ID = R.id.view_progress;

    public static void toast(int resId) {
        showToast(resId);
    }

    public static void toast(String text) {
        showToast(text);
    }

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String display) {
        showToast(display, Toast.LENGTH_SHORT);
    }

    public static void showToast(String message, int duration) {
        Application application = AppRuntime.getInstance().getApplication();
        // When no activity is alive, the toast is dropped without notice.
        if (!AppRuntime.getInstance().isActivityAlive()) {
            return;
        }
        // Calls off the main thread are dropped, not posted, so background code must switch to the
        // main thread before calling.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            return;
        }
        Toast.makeText(application, message, duration).show();
    }

    public static void showToast(int resId, int duration) {
        showToast(AppRuntime.getInstance().getApplication().getString(resId), duration);
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 以像素（单位px）为单位设置字号大小
     */
    public static void setTextSizeInPixels(TextView textView, float pixel) {
        // Pixel units skip scaled-pixel conversion, so the size ignores the user's font scale
        // setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel);
    }

    public static void showEmptyView(ViewGroup parent, CharSequence tip) {
        addOrUpdateEmptyView(parent, tip, true);
    }

    public static void showEmptyView(ViewGroup parent, CharSequence tip, boolean centered) {
        addOrUpdateEmptyView(parent, tip, centered);
    }

    public static void hideEmptyView(ViewGroup parent) {
        removeEmptyView(parent);
    }

    public static void addOrUpdateEmptyView(ViewGroup parent, CharSequence tip, boolean centered) {
        View stateView = parent.findViewById(TIP_VIEW_ID);
        if (stateView != null) {
            // Reusing the existing view keeps one empty view per parent, and bringing it to the
            // front puts it above children added since.
            parent.bringChildToFront(stateView);
            stateView.setVisibility(View.VISIBLE);
        } else {
            // A new view fills the parent. The tip is set after either branch, so a repeated call
            // updates the text and centering.
            stateView = new EmptyView(parent.getContext());
            stateView.setId(TIP_VIEW_ID);

            parent.addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        ((EmptyView) stateView).setTip(tip, centered);
    }

    public static void removeEmptyView(ViewGroup parent) {
        View stateView = parent.findViewById(TIP_VIEW_ID);
        if (stateView != null) {
            parent.removeView(stateView);
        }
    }

    public static void showProgress(ViewGroup parent) {
        showProgress(parent, null);
    }

    public static void showProgress(ViewGroup parent, String text) {
        showProgress(parent, text, R.color.bg_window);
    }

    public static void showProgress(ViewGroup parent, String text, int bgResId) {
        View progressView = parent.findViewById(PROGRESS_VIEW_ID);
        if (progressView != null) {
            parent.bringChildToFront(progressView);
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView = new TransparentProgressView(parent.getContext());
            progressView.setId(PROGRESS_VIEW_ID);

            // The title is only applied when the view is created. On reuse the text argument is
            // ignored and the earlier title stays.
            if (text != null) {
                ((TransparentProgressView) progressView).setTitle(text);
            }

            parent.addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The background is set on both paths. The shorter overloads default it to
        // R.color.bg_window.
        progressView.setBackgroundResource(bgResId);
    }

    /**
     * Removing rather than hiding means the next showProgress creates a fresh view and applies its
     * title.
     */
    public static void hideProgress(ViewGroup parent) {
        View progressView = parent.findViewById(PROGRESS_VIEW_ID);
        if (progressView != null) {
            parent.removeView(progressView);
        }
    }

    public static void setTextGravity(TextView view, int gravity){
            view.setGravity(gravity);
            // On API 17 and later, CENTER gravity also makes text alignment follow gravity. Other
            // gravity values leave text alignment unchanged.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                if(Gravity.CENTER == gravity){
                    view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                }
            }
    }
}
