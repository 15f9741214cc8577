/*
 * Contracts for an episode action bar. The presenter handles close, favourite, download and share
 * clicks and receives the Wi-Fi download confirmation; the view shows the favourite state and the
 * download status.
 */
package unnamed;

import android.widget.ImageView;

import com.vallenix.android.module.video.R;

public interface FavoriteContract {

    interface FavoritePresenter extends DownloadViewContract.DownloadConfirmListener {
        void onCloseClick();
        void onFavoriteClick();
        void onDownloadClick();
        void onShareClick();

        /** Told when the view gets this presenter. */
        default void onViewAttached() {
        }
    }

    interface FavoriteView extends DownloadViewContract.DownloadStatusView {

        void setFavorite(boolean favorite);

        /**
         * Only picks the icon; the caller keeps the state and sets the click handling.
         */
        static void setFavoriteIcon(ImageView favoriteView, boolean isFavorite){
            if (isFavorite) {
                favoriteView.setImageResource(R.drawable.video_favorite);
            } else {
                favoriteView.setImageResource(R.drawable.video_disfavorite);
            }

        }
    }
}
