/*
 * Shows a volume bar while a swipe gesture changes the volume through a VolumePresenter. The first
 * adjustVolume call inflates the bar and records the starting volume. Each call sets a volume from
 * that base plus the displacement times the maximum volume. Volume reports from the presenter
 * arrive through onChange. reset clears the base and removes the bar, ready for the next gesture.
 * setPresenter must be called before adjustVolume.
 */
package unnamed;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.refact.common.VolumePresenter;

public class VolumeController implements VolumeChangeCallbacks.Listener {
    private ConstraintLayout layout;
    private VolumePresenter volumePresenter;

    private View volumeView;
    /**
     * -1 means no gesture is in progress. It is captured on the first adjustVolume call and cleared
     * by reset().
     */
    private int baseVolume = -1;

    public VolumeController(ConstraintLayout layout) {
        this.layout = layout;
    }

    public void setPresenter(VolumePresenter presenter) {
        volumePresenter = presenter;
    }

    @Override
    public void onChange(int min, int max, int volume) {
        // Volume steps are multiplied by 20 to give the bar a finer range. Reports that arrive
        // while no bar exists are dropped in updateProgress.
        updateProgress(min * 20, max * 20, volume * 20);
    }

    public void adjustVolume(float displacement) {
        if (volumeView == null) {
            LayoutInflater.from(layout.getContext()).inflate(R.layout.video_volume_view, layout);
            volumeView = layout.findViewById(R.id.video_volume_change_container);
        }
        // The volume at gesture start is read once; -1 is the "unset" value, so a real volume of 0
        // is kept as the base.
        if (baseVolume == -1) {
            baseVolume = volumePresenter.getVolume();
        }

        int minVolume = volumePresenter.getMinVolume();
        int maxVolume = volumePresenter.getMaxVolume();
        // The offset is measured from the base, not the last value, so displacement is the total
        // swipe so far. For example, base 5, max 15 and displacement 0.2 give 5 + 3 = 8.
        int newVolume = (int) (baseVolume + maxVolume * displacement);
        // The computed volume is passed as it is; no clamping to the presenter's range happens
        // here.
        volumePresenter.setVolume(newVolume, 0);
        float baseProgress = baseVolume * 20;
        int maxProgress = maxVolume * 20;

        // The bar follows the same formula on the 20x scale: 100 + 300 * 0.2 = 160 of 300, that
        // is, volume 8.
        updateProgress(minVolume * 20, maxProgress, (int) (baseProgress + maxProgress * displacement));
    }

    private void updateProgress(int min, int max, int progress) {
        if (volumeView == null) return;

        ProgressBar progressBar = volumeView.findViewById(R.id.video_volume_progress);
        // ProgressBar.setMin exists only from API 26; older devices keep a minimum of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            progressBar.setMin(min);
        }
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    public void reset() {
        baseVolume = -1;
        if (volumeView != null) {
            // Removing the view and clearing the field makes the next gesture inflate a new bar.
            layout.removeView(volumeView);
            volumeView = null;
        }
    }

}
