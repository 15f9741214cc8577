/*
 * Builds the header row of the camp summary list: it inflates the head layout, fills in a greeting
 * with the user name and the description, and sets up the embedded player only when the summary
 * carries a video address. When the player shows its first frame, it passes this holder to the
 * adapter's pause listener so that every other video is paused. The adapter later calls pauseVideo
 * and releaseVideo on this holder to stop or free the player.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.Locale;

class CampHeadViewHolder extends RecyclerView.ViewHolder {

    private FbVideoPlayerView video;

    public CampHeadViewHolder(@NonNull ViewGroup parent, CampSummary summary, CampSummaryAdapter.VideoPauseListener pauseListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kycamp_summary_head, parent, false));

        // The text is built once in the constructor, so the header keeps the summary it was
        // created with.
        setTextById(R.id.hello, String.format(Locale.CHINESE, "Hi，%s", summary.getUserName()));
        setTextById(R.id.text, summary.getDesc());

        View playerLayout = itemView.findViewById(R.id.player_layout);
        video = itemView.findViewById(R.id.player);

        // An empty or null video address hides the whole player area, and the player view is left
        // without a cover or a video.
        if (TextUtils.isEmpty(summary.getVideo())) {
            playerLayout.setVisibility(View.GONE);
        } else {
            playerLayout.setVisibility(View.VISIBLE);
            video.getCoverView().setImageResource(R.drawable.camp_intro_cover);
            video.setVideo(summary.getName(), summary.getVideo(), new EmptyPlaybackListener() {
                @Override
                public void onFirstFrame() {
                    super.onFirstFrame();
                    // With a null listener, this video starts without pausing any other video.
                    if (pauseListener != null) {
                        pauseListener.pauseOtherVideo(CampHeadViewHolder.this);
                    }
                }
            });
        }
    }

    private void setTextById(int resId, CharSequence text) {
        ((TextView) itemView.findViewById(resId)).setText(text);
    }

    void pauseVideo() {
        if (video != null) {
            video.pause();
        }
    }

    public void releaseVideo() {
        if (video != null) {
            video.release();
        }
    }
}
