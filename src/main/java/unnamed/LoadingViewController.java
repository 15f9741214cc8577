/*
 * Keeps a single centred loading indicator, created lazily and moved between a portrait and a
 * landscape ConstraintLayout when the screen changes. The constructor runs onPositionChange once
 * so that the view exists before show or hide is called. Later IndexCallback notifications move
 * that same view to the layout for the new orientation. There it is pinned to all four parent
 * edges, which centres it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.video.R;

public class LoadingViewController implements IndexCallback {
    ConstraintLayout portraitLayout;
    ConstraintLayout landscapeLayout;

    View loadingView;

    public LoadingViewController(ConstraintLayout portraitLayout, ConstraintLayout landscapeLayout) {
        this.portraitLayout = portraitLayout;
        this.landscapeLayout = landscapeLayout;
        // The constructor passes 2 for landscape and 1 otherwise, so the first onPositionChange
        // call already picks the right layout and creates the view.
        onPositionChange(ViewUtils.isLandscape(landscapeLayout.getResources()) ? 2 : 1);
    }

    public void show() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onPositionChange(int screenIndex) {
        ConstraintLayout layout = ViewUtils.isLandscapeOrientation(screenIndex) ? landscapeLayout : portraitLayout;
        // The view is inflated only once, into whichever layout is current at that moment; later
        // calls reuse it.
        if (loadingView == null) {
            LayoutInflater.from(layout.getContext()).inflate(R.layout.video_loading_view, layout);
            loadingView = layout.findViewById(R.id.video_center_loading);
        }

        // A view can have only one parent, so it is removed from the old layout before it is added
        // to the new one. If it already sits in the target layout, nothing changes.
        ViewParent parent = loadingView.getParent();
        if (parent != null) {
            if (parent == layout) {
                return;
            }
            ((ViewGroup) parent).removeView(loadingView);
        }
        layout.addView(loadingView);

        // The four parent constraints centre the view in its new layout. They are set on the
        // params object that addView attached to the view.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) loadingView.getLayoutParams();
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

    }
}
