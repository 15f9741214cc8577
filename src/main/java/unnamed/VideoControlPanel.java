/*
 * Base class for the player's control panel. It holds the favourite bar, the orientation icons and
 * an optional center bar, and shows or hides them together. The favourite bar's visibility counts
 * as the visibility of the whole panel. It also sends orientation switches to the PlayerControl,
 * runs the next and previous callbacks in landscape only, leaves the screen, and opens the
 * complaint page. Static helpers on the nested interfaces pick icon images from a boolean.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.mark.CenterBar;

public abstract class VideoControlPanel implements VideoActionCallbacks.ComplainCallback {
    protected PlayerControl orientationHelper;
    protected long episodeId;
    protected FavoriteBar favoriteBar;
    public OrientationIcons orientationIcons;
    protected CenterBar centerBar;
    protected VideoActionCallbacks.ActionCallback2 nextCallback;
    protected VideoActionCallbacks.ActionCallback2 prevCallback;
    protected FbActivity activity;

    public VideoControlPanel(
            FbActivity activity,
            PlayerControl orientationHelper,
            long episodeId,
            FavoriteBar videoTitleBar,
            OrientationIcons orientationIcons,
            CenterBar centerBar,
            VideoActionCallbacks.ActionCallback2 nextCallback,
            VideoActionCallbacks.ActionCallback2 prevCallback
    ) {
        this.activity = activity;
        this.orientationHelper = orientationHelper;
        this.episodeId = episodeId;
        this.favoriteBar = videoTitleBar;
        this.orientationIcons = orientationIcons;
        this.centerBar = centerBar;
        this.nextCallback = nextCallback;
        this.prevCallback = prevCallback;
    }

    public interface ExternalFuncHost {
        LinearLayout getExternalFuncContainer();
    }

    public void exit() {
        activity.onBackPressed();
    }

    public void switchOrientation() {
        // The current position picks the call: pause when it maps to landscape, otherwise resume.
        if (ViewUtils.isLandscapeOrientation(orientationHelper.getCurrentPosition())) {
            orientationHelper.pause();
        } else {
            orientationHelper.resume();
        }
        FbActivity activity = this.activity;
        // The event is logged with the orientation the activity's resources report at the moment
        // of logging.
        EventTracker.logEvent(40011711L, "orientation", ViewUtils.isLandscape(activity.getResources()) ? "landscape" : "portrait");
    }

    public boolean isPanelVisible() {
        // Only the favourite bar is checked; the other bars are assumed to follow it because
        // showPanel and hidePanel set them all together.
        return favoriteBar.isShown();
    }

    /** Applies the panel's current visibility to every bar again, e.g. after one of them changed. */
    public void refresh() {
        if (isPanelVisible()) {
            showPanel();
        } else {
            hidePanel();
        }
    }

    public void togglePanel() {
        if (favoriteBar.isShown()) {
            hidePanel();
        } else {
            showPanel();
        }
    }

    public void showPanel() {
        favoriteBar.setVisibility(View.VISIBLE);
        orientationIcons.setVisibility(View.VISIBLE);
        // centerBar may be null, so it is skipped in both show and hide.
        if (centerBar != null) {
            centerBar.setVisibility(View.VISIBLE);
        }
    }

    public void hidePanel() {
        favoriteBar.setVisibility(View.GONE);
        orientationIcons.setVisibility(View.GONE);
        if (centerBar != null) {
            centerBar.setVisibility(View.GONE);
        }
    }

    public void goNext() {
        // Nothing happens without a callback or in portrait, and in that case the panel stays as
        // it is.
        if (nextCallback == null) return;
        if (!ViewUtils.isLandscape(activity.getResources())) return;
        // The panel is hidden before the callback runs, so whatever the callback opens is not
        // covered by the bars.
        hidePanel();
        nextCallback.onAction();
    }

    public void goPrev() {
        if (prevCallback == null) return;
        if (!ViewUtils.isLandscape(activity.getResources())) return;
        hidePanel();
        prevCallback.onAction();
    }

    /** The menu is the next callback; shown in landscape only. */
    public void showMenu() {
        goNext();
    }

    /** The mark list is the previous callback; shown in landscape only. */
    public void showMarkList() {
        goPrev();
    }

    @Override
    public void complain() {
        // Same complaint route as in VideoActionPresenter, but keyed by the episode id held here,
        // with request code 601.
        Router.getInstance().open(this.activity, String.format("/ke/complain/video?type=%s&id=%s", 1, episodeId), 601);
    }

    public interface FavoriteBar extends PanelView {
        static void setFavoriteIcon(ImageView favorView, boolean isFavor) {
            // A true flag gives the filled favourite icon, a false flag the empty one.
            favorView.setImageResource(isFavor ? R.drawable.video_favorite : R.drawable.video_disfavorite);
        }

        void setTitle(String text);
    }

    public interface PanelView {
        boolean isShown();

        void setVisibility(int visibility);
    }

    public interface OrientationIcons extends PanelView {
        static void setOrientationIcon(ImageView imageView, boolean isLandscape) {
            // In landscape the button shows the portrait icon, so the icon shows the orientation
            // the button switches to.
            imageView.setImageResource(isLandscape ? R.drawable.video_orientation_port : R.drawable.video_orientation_land);
        }

        static void setAreaCollapseIcon(ImageView collapseBtn, boolean isCollapse) {
            collapseBtn.setImageResource(isCollapse ? R.drawable.video_land_right_area_collapse : R.drawable.video_land_right_area_expand);
        }
    }
}
