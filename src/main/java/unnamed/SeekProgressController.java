/*
 * Shows a centred seek overlay with a direction arrow, the current time and the total time, moving
 * it between a portrait and a landscape layout. The view is created on the first onPositionChange
 * call, so that call must come before showSeek or hide. Later calls move the same view to the
 * layout for the new orientation and centre it with four parent constraints.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.video.R;

public class SeekProgressController implements IndexCallback {
    View progressView;
    ViewBinder progressHolder;
    ConstraintLayout portraitLayout;
    ConstraintLayout landscapeLayout;

    public SeekProgressController(ConstraintLayout portraitLayout, ConstraintLayout landscapeLayout) {
        this.portraitLayout = portraitLayout;
        this.landscapeLayout = landscapeLayout;
    }

    public void showSeek(long duration, long position, boolean forward) {
        // The arrow image follows the seek direction. Both times are multiplied by 1000 before
        // formatting, and the total is prefixed with a slash.
        progressHolder
                .setImageResource(R.id.center_progress_direction, forward ? R.drawable.accelerate_next : R.drawable.accelerate_prev)
                .setText(R.id.center_progress_curr, String.format(TimeFormatter5.formatDuration(position * 1000L)))
                .setText(R.id.center_progress_total, "/ " + String.format(TimeFormatter5.formatDuration(duration * 1000L)))
        ;
        progressView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onPositionChange(int screenIndex) {
        ConstraintLayout layout = ViewUtils.isLandscapeOrientation(screenIndex) ? landscapeLayout : portraitLayout;
        if (progressView == null) {
            // The inflater's context comes from the landscape layout, but the view is added to the
            // layout chosen above.
            LayoutInflater.from(landscapeLayout.getContext()).inflate(R.layout.video_offline_center_progress_view, layout);
            progressView = layout.findViewById(R.id.center_progress);
            // The ViewBinder wraps the inflated view once and is reused for every showSeek call.
            progressHolder = new ViewBinder(progressView);
        }

        // A view can have only one parent, so it is detached from the old layout first. It is left
        // alone if it already sits in the target layout.
        ViewParent parent = progressView.getParent();
        if (parent != null) {
            if (parent == layout) {
                return;
            }
            ((ViewGroup) parent).removeView(progressView);
        }
        layout.addView(progressView);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) progressView.getLayoutParams();
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

    }
}
