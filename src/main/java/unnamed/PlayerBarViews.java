/*
 * Stateless helpers that update player bar widgets: the play/pause icon, the speed label and the
 * elapsed/total time text.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.module.video.R;

public interface PlayerBarViews {

    interface BarViewUpdater {

        /**
         * Shows the pause icon while playing and the play icon otherwise.
         */
        static void setPlayIcon(ImageView playIcon, boolean isPlaying) {
            if (isPlaying) {
                playIcon.setImageResource(R.drawable.video_bottom_pause);
            } else {
                playIcon.setImageResource(R.drawable.video_bottom_play);
            }
        }

        /**
         * 播放速度
         */
        static void setSpeedText(TextView speedText, float speed) {
            // Uses the default locale and rounds to one decimal place. A speed of 2 shows as
            // "2.0X", and in some locales the decimal separator is a comma.
            speedText.setText(String.format("%.1fX", speed));
        }

        /**
         * 更新进度
         */
        static void setProgressText(TextView progressText, int current, int total) {
            // Both values are whole seconds, as formatTime(int) takes them: 90 shows "01:30".
            progressText.setText(String.format("%s/%s",
                    TimeFormatter5.formatTime(current), TimeFormatter5.formatTime(total)));
        }
    }
}
