/*
 * Shows a brightness bar while a gesture runs. The first adjustBrightness call of a gesture
 * inflates the overlay into the container and reads the starting brightness from the presenter.
 * Each call then applies a clamped new value through the presenter and updates the bar. hide
 * removes the overlay and clears the starting value. A presenter must be set before
 * adjustBrightness, because that method calls it without a null check.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.refact.common.BrightnessPresenter;

public class BrightnessOverlay implements BrightnessContract.ProgressView {

    private BrightnessPresenter presenter;
    /**
     * hide resets this, so each gesture measures its change from the brightness in effect when
     * that gesture began.
     */
    private int originalBrightness = -1;
    private View volumeView;
    private ConstraintLayout container;

    public BrightnessOverlay(ConstraintLayout container) {
        this.container = container;
    }

    public void setPresenter(BrightnessPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 调节亮度，结果限制在[0,255]
     * @param change 相对初始亮度的变化比例
     */
    public void adjustBrightness(float change) {

        if (volumeView == null) {
            // Reuses the volume layout and swaps in the brightness icon. This runs again after
            // hide, because hide sets volumeView back to null.
            LayoutInflater.from(container.getContext()).inflate(R.layout.video_volume_view, container);
            volumeView = container.findViewById(R.id.video_volume_change_container);
            ImageView imageView = volumeView.findViewById(R.id.video_volume_icon);
            imageView.setImageResource(R.drawable.video_menu_brightness);
        }
        // -1 means "not read yet", so a starting brightness of exactly 0 is kept for the gesture.
        if (originalBrightness == -1) {
            originalBrightness = presenter.getBrightness();
        }
        // The change is a fraction of the full 0..255 range. From a start of 100, a change of 0.5
        // gives 100 + 127.5, which truncates to 227. A change of 1.0 gives 355, which is clamped
        // to 255.
        int newBrightness = (int) (originalBrightness + 255 * change);
        if (newBrightness < 0) {
            newBrightness = 0;
        } else if (newBrightness > 255) {
            newBrightness = 255;
        }

        presenter.setBrightness(newBrightness, true, false);
        setProgress(newBrightness, 255);
    }

    @Override
    public void setProgress(int progress, int max) {
        // Calls before the first adjustBrightness, or after hide, do nothing.
        if (volumeView == null) {
            return;
        }
        ProgressBar progressBar = volumeView.findViewById(R.id.video_volume_progress);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    public void hide() {
        if (volumeView != null) {
            container.removeView(volumeView);
            volumeView = null;
        }
        originalBrightness = -1;
    }
}
