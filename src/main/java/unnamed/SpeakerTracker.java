/*
 * Follows who holds the speaking slot by listening to engine events and reporting to a
 * SpeakerListener. The callback remembers the last speaker id it set. A cancel stops the mic only
 * when it concerns that account, while closing the queue always stops it.
 */
package unnamed;

import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;

public class SpeakerTracker {

    public SpeakerTracker(Live live, SpeakerListener speakerListener) {
        live.addEngineCallback(new EngineCallback() {

            RoomInfo roomInfo;
            long speakerId;

            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                this.roomInfo = roomInfo;
                // With no current speaker, the previously tracked one is kept.
                if (roomInfo.currSpeaker != null) {
                    speakerId = roomInfo.currSpeaker.getId();
                    setSpeaker(roomInfo.currSpeaker.getId(), roomInfo.currSpeaker.getName());
                }
            }

            @Override
            public void onMicApproved(UserInfo userInfo, int index, boolean switchCamera, boolean switchSpeaker, boolean switchUseHeadset, boolean openSpeakerWhenOpenCamera) {
                // Approvals at index 20 leave the speaker unchanged; any other index replaces it.
                if (index != 20) {
                    setSpeaker(userInfo.getId(), userInfo.getName());
                }
            }

            @Override
            public void onMicCanceled(int index, int accountId) {
                if (speakerId == accountId) {
                    speakerListener.onMicStopped();
                }
            }

            @Override
            public void onMicQueueClosed() {
                speakerListener.onMicStopped();
            }

            private void setSpeaker(long id, String name) {
                // Reset comes before set, and the id is recorded so onMicCanceled can match it.
                speakerListener.resetSpeaker();
                speakerListener.setSpeaker(id, name);
                this.speakerId = id;
            }
        });
    }

    public interface SpeakerListener {
        void resetSpeaker();

        void setSpeaker(long id, String name);

        void onMicStopped();
    }
}
