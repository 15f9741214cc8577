/*
 * Fills the portrait panel's teacher area from a Speaker, hiding it for a null speaker, otherwise
 * showing the name and swapping between a speaking animation and a placeholder by audio state. The
 * group-teacher label is colored and selected according to whether the mic is in. Everything else,
 * such as the other panel rows, is left to subclasses.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.refact.webrtc.common.MicBasePresenter;
import com.vallenix.android.module.video.refact.webrtc.common.MicBaseView;

/**
 * Portrait mic panel: the teacher row sits in the panel's own teacher area, and there is no small
 * video, so frames and video switches are not shown here.
 */
public abstract class MicPortBaseView extends MicBaseView {

    public MicPortBaseView(Context context, MicBasePresenter presenter) {
        super(context, presenter);
    }

    @Override
    public void showTeacher(Speaker speaker, boolean isPushing, Consumer<Boolean> videoClickListener) {
        // A null speaker hides the whole area and returns at once, so the name and animation views
        // keep what they last showed until a speaker arrives.
        if (speaker == null) {
            portTeacherArea.setVisibility(View.GONE);
            return;
        }
        portTeacherArea.setVisibility(View.VISIBLE);
        ViewHelper h = new ViewHelper(portTeacherArea);
        h.setText(R.id.teacher_info_name, speaker.getName());
        SVGAImageView audioAnim = portTeacherArea.findViewById(R.id.teacher_info_audio_anim);
        if (speaker.isAudioOpen()) {
            h.setVisible(R.id.teacher_info_audio_anim, true).setVisible(R.id.teacher_info_audio_anim_placeholder, false);
            // Playing only when not already animating keeps repeated calls with audio still open
            // from restarting the animation at its first frame.
            if (!audioAnim.isAnimating()) {
                SvgaAnimations.playSvga(audioAnim, "video_mic_speaking.svga", 0, false);
            }
        } else {
            h.setVisible(R.id.teacher_info_audio_anim, false).setVisible(R.id.teacher_info_audio_anim_placeholder, true);
            // Stopping the animation when audio closes keeps the hidden view from running it in
            // the background.
            audioAnim.stopAnimation();
        }
    }

    @Override
    public void renderVideoFrame(int uid, FrameData.YuvPlanes yuvPlanes) {
    }

    @Override
    public void setVideoTime(String time) {
    }

    @Override
    public void enableVideo() {
    }

    @Override
    public void disableVideo() {
    }

    @Override
    public void showTeacherGroup(String groupTeacher, boolean isMicIn) {
        TextView groupTeacherView = portTeacherArea.findViewById(R.id.group_mic_teacher);
        // An empty group-teacher name hides the label entirely instead of showing it blank.
        if (StringUtil.isEmpty(groupTeacher)) {
            groupTeacherView.setVisibility(View.GONE);
        } else {
            groupTeacherView.setVisibility(View.VISIBLE);
            groupTeacherView.setText(groupTeacher);
            // The text is orange while the mic is in and grey otherwise, and the selected state
            // mirrors isMicIn as well.
            groupTeacherView.setTextColor(Color.parseColor(isMicIn ? "#FF8700" : "#636E92"));
            groupTeacherView.setSelected(isMicIn);
        }
    }
}
