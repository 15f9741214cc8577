package unnamed;

import android.view.View;

import com.vallenix.android.module.video.data.GroupInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;

import java.util.List;

/**
 * What MicBasePresenter drives: the mic panel of the chat area (View) and the player's video area
 * (VideoView).
 */
public interface MicContract {

    /**
     * The mic panel: teacher, current speaker, queue or group, and the user's own mic button.
     */
    interface View {
        android.view.View getView();

        /**
         * videoClickListener, when given, receives true to show the video and false to show the
         * teacher info instead.
         */
        void showTeacher(Speaker speaker, boolean isPushing, Consumer<Boolean> videoClickListener);

        void renderVideoFrame(int uid, FrameData.YuvPlanes yuvPlanes);

        void setVideoTime(String time);

        void enableVideo();

        void disableVideo();

        void showCurrentSpeaker(Speaker speaker, int remain);

        void hideCurrentSpeaker();

        void showSpeakers(boolean showEmptyText, int type, List<Speaker> speakers);

        void showGroup(GroupInfo groupInfo, List<Speaker> speakers, int passportId);

        void showTeacherGroup(String groupTeacher, boolean isMicIn);

        default void showMicStatus(int status) {
        }

        default void updateMineMicStatus(int micStatus) {
        }
    }

    /**
     * The player's video area: the large speaker and the current mic speaker.
     */
    interface VideoView {
        void showLargeSpeaker(Speaker speaker);

        void showBoxSpeaker(Speaker speaker);

        void hideLargeSpeaker();

        void renderVideoFrame(int uid, FrameData.YuvPlanes yuvPlanes);

        void updateMicSpeaker(int micMode, boolean videoShown, Speaker speaker);

        default void onMicTimeChanged(RoomInfo roomInfo) {
        }

        default void onMicStateChanged(RoomInfo roomInfo) {
        }
    }
}
