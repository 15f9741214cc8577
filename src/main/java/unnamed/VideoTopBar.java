/*
 * Adapts the shared MP4 top bar for lecture playback. Download and mark list are turned off and
 * favorite is turned on. The cast, download and menu buttons are hidden. The complain button gets
 * a share icon and calls onShareClicked.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.kaoyan.subjectlecture.R;
import com.vallenix.android.module.video.refact.mp4.Mp4TopBar;

public class VideoTopBar extends Mp4TopBar {
    private ViewGroup container;

    public VideoTopBar(ViewGroup container, View.OnClickListener onShareClicked) {
        // The three nulls passed to the base bar are what the constructor supplies; no other
        // arguments are given.
        super(container, null, null, null);
        this.container = container;
        this.setDownloadVisible(false);
        this.setFavoriteVisible(true);
        this.setMarkListVisible(false);

        new ViewBinder(container)
                .setVisibility(R.id.top_bar_miracast, View.GONE)
                .setVisibility(R.id.top_bar_download, View.GONE)
                .setVisibility(R.id.top_bar_menu, View.GONE)
                .setImageResource(R.id.top_bar_complain, R.drawable.kaoyan_subject_ic_share)
                .setOnClickListener(R.id.top_bar_complain, onShareClicked);
    }

    @Override
    public void onPositionChange(int p) {
        new ViewBinder(container)
                .setVisibility(R.id.top_bar_menu, View.GONE);
    }
}
