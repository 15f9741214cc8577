package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.MediaAccessory;
import com.vallenix.android.question.common.R;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

/**
 * Plays the media accessory (type 184) of a solution's accessories in a video player. A solution
 * without one, or with no url, reports no view.
 */
public class MemberVideoHelper extends ChainedRender implements Pausable {
    private final FragmentActivity activity;
    private final Accessory[] accessories;
    private View rootView;
    private FbVideoPlayerView videoPlayerView;

    /**
     * Only the accessories decide what is played.
     */
    public MemberVideoHelper(FragmentActivity activity, LifecycleOwner lifecycleOwner, Accessory[] accessories,
                             String tiCourse, long questionId, ScrollView scrollView) {
        this.activity = activity;
        this.accessories = accessories;
    }

    @Override
    public View createView() {
        renderContent();
        return rootView;
    }

    @Override
    public void renderContent() {
        MediaAccessory media = (MediaAccessory) AccessoryUtils.findAccessoryByType(accessories, Accessory.MEDIA_TYPE);
        if (media == null || CollectionUtils2.isEmpty(media.getUrl())) {
            notifyRenderEnd(null);
            return;
        }
        if (videoPlayerView != null) {
            videoPlayerView.pause();
        }
        rootView = LayoutInflater.from(activity).inflate(R.layout.solution_txy_video_view, null);
        videoPlayerView = rootView.findViewById(R.id.solution_txy_video);
        videoPlayerView.setCover(R.drawable.question_txy_video_cover);
        videoPlayerView.setVideo(media.getDesc(), media.getUrl(), new EmptyPlaybackListener() {
        });
        notifyRenderEnd(rootView);
    }

    @Override
    public void pause() {
        // The player is null until a media accessory has been rendered.
        if (videoPlayerView != null) {
            videoPlayerView.pause();
        }
    }
}
