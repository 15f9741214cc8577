package unnamed;

import android.view.View;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.mark.CenterBar;

import java.util.List;

/**
 * Control panel of the offline replay: shows and hides the top, bottom and center bars together,
 * and handles the top bar's back, favorite, menu and mark-list actions.
 */
public class OfflineController extends VideoControlPanel {

    /**
     * The bottom bar as the replay's player presenter drives it.
     */
    public interface Listener extends OrientationIcons {
        void setPlaying(boolean isPlaying);

        void renderProgress(int currSeconds, int totalSeconds);

        void renderSpeed(float speed);

        void setTicks(List<Integer> ticks);
    }

    private final EpisodeFavoriteViewModel favoriteViewModel;

    public OfflineController(FbActivity activity,
                             EpisodeFavoriteViewModel favoriteViewModel,
                             PlayerControl orientationHelper,
                             FavoriteBar topBar,
                             Listener bottomBar,
                             CenterBar centerBar,
                             VideoActionCallbacks.ActionCallback2 menuCallback,
                             VideoActionCallbacks.ActionCallback2 markListCallback) {
        super(activity, orientationHelper, favoriteViewModel.getEpisodeId(), topBar, bottomBar, centerBar,
                menuCallback, markListCallback);
        this.favoriteViewModel = favoriteViewModel;
    }

    public void toggleControls() {
        togglePanel();
    }

    public boolean isVisible() {
        return isPanelVisible();
    }

    public void hideControls() {
        hidePanel();
    }

    public void back() {
        exit();
    }

    public void toggleFavorite() {
        if (favoriteViewModel.isFavorite()) {
            favoriteViewModel.unfavorite();
        } else {
            favoriteViewModel.favorite2();
        }
    }
}
