package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.module.video.R;

public interface PlayerBarViews {

    interface BarViewUpdater {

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
            // One decimal, e.g. 1.5f shows "1.5X".
            speedText.setText(String.format("%.1fX", speed));
        }

        /**
         * 更新进度
         */
        static void setProgressText(TextView progressText, int current, int total) {
            // Values are multiplied by 1000 before formatting, so 90 is passed as 90000.
            progressText.setText(String.format("%s/%s",
                    TimeFormatter5.formatTime(current * 1000), TimeFormatter5.formatTime(total * 1000)));
        }
    }
}
