/*
 * Connects live engine events to the player view and to watch-progress reporting. The callback
 * registered in the constructor shows loading on the first room info and signals ready once the
 * room reports a start time. It also refreshes the teacher and user count on every room info and
 * caches the latest one. Network statistics are kept in a 15-second window that drives the view's
 * poor-network flag. Ending the class or destroying the presenter reports progress as seconds
 * since the class started, and enterRoom hands the engine the ticket as JSON.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.util.ProgressHelper;
import com.vallenix.android.module.video.refact.webrtc.common.PlayerPresenter;

import java.util.ArrayDeque;
import java.util.Iterator;

import unnamed.EpisodeFavoriteViewModel;
import unnamed.JsonUtils3;
import unnamed.VideoStatisticsLogger;

public class LivePlayerPresenter extends PlayerPresenter {

    protected final ProgressHelper progressHelper;

    /**
     * Set by the end-class event and passed as the completed flag in every later progress report,
     * including the one on destroy.
     */
    protected boolean classEnded;

    protected Live live;
    protected EpisodeFavoriteViewModel playController;
    protected RoomInfo roomInfo;
    /**
     * Samples newer than 15 s, oldest first, used for the poor-network decision.
     */
    protected ArrayDeque<NetSample> netSamples = new ArrayDeque<>();

    /**
     * Makes the room-info path call onReady only once.
     */
    private boolean classStartHandled = false;
    private boolean firstRoomInfoReceived;

    public interface LiveView extends PlayerEventListener {
        void setPoorNetwork(boolean poorNetwork);
    }

    public LivePlayerPresenter(
            final FbActivity activity, final Live live, final EpisodeFavoriteViewModel playController,
            PlayerViewCallback viewCallback, LiveView viewListener,
            String courseName, long episodeId, int sourceType, Episode episode) {
        super(activity, live, viewCallback, viewListener, courseName, episodeId, sourceType, episode);
        this.live = live;
        this.playController = playController;

        progressHelper = new ProgressHelper(activity, LivePlayerPresenter::getSpeed, episode.getId());
        live.addEngineCallback(new EngineCallback() {
            @Override
            public void onRunAsync(long timeMillis) {
                live.invokeAsync(timeMillis);
            }

            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                if (!firstRoomInfoReceived) {
                    firstRoomInfoReceived = true;
                    viewCallback.onLoading();
                }
                // A positive start time means the class has begun; onStartClass below calls
                // onReady without checking this flag.
                if (roomInfo.startTime > 0 && !classStartHandled) {
                    eventListener.onReady();
                    classStartHandled = true;
                }

                // update TeacherChanged that holds teacher in episode info
                eventListener.onTeacherChanged(episode.getTeacher());
                // user count comes from roomInfo
                eventListener.onUserCountChanged(roomInfo.userCount);

                LivePlayerPresenter.this.roomInfo = roomInfo;
            }

            @Override
            public void onStartClass(long startTime) {
                eventListener.onReady();
            }

            @Override
            public void onEndClass() {
                classEnded = true;
                progressHelper.stopWithReason("onEndClass");
                reportProgress(classEnded);

                viewCallback.onLoaded();
            }

            @Override
            public void onNetStatistics(int rtt, float packetLoss, int audioLoss, int videoLoss, int rx) {
                long now = System.currentTimeMillis();
                netSamples.add(new NetSample(now, packetLoss));

                NetSample sample0 = netSamples.peekFirst();
                // Nothing is judged until the oldest sample is 15 s old; until then the view keeps
                // its last poor-network value.
                if (sample0 == null || now - sample0.timestamp < 15000) {
                    return;
                }

                int poorCount = 0;
                boolean poorNetwork = false;
                // Expired samples are dropped while counting recent ones whose loss is at least
                // 0.03. For example, three recent samples at 0.05 loss give poorCount 3 and mark
                // the network poor, while two do not.
                for (Iterator<NetSample> it = netSamples.iterator(); it.hasNext(); ) {
                    NetSample s = it.next();
                    long interval = now - s.timestamp;
                    if (interval >= 15000) {
                        it.remove();
                        continue;
                    }
                    if (s.packetLoss >= 0.03f) {
                        poorCount++;
                    }
                }

                if (poorCount >= 3) {
                    poorNetwork = true;
                }

                ((LiveView) eventListener).setPoorNetwork(poorNetwork);
            }
        });

    }

    /**
     * Constant speed of 1.0 supplied to ProgressHelper.
     */
    private static Float getSpeed() {
        return 1.0f;
    }

    @Override
    public void onDestroy() {
        reportProgress(classEnded);
        super.onDestroy();
    }

    public boolean enterRoom(Ticket ticket) {
        viewCallback.onFinish();

        // A negative engine result counts as failure, which asks the view to retry and logs the
        // failure.
        boolean success = live.enterRoom(JsonUtils3.toJson(ticket)) >= 0;
        if (success) {
            eventListener.onEpisodeChanged(episode);
            eventListener.onEngineStatus(courseName, episode, live);
            VideoStatisticsLogger.logEnterRoomSuccess(true, episode.getId());
        } else {
            viewCallback.onRetry();
            VideoStatisticsLogger.logEnterRoomFailure(true, episode.getId());
        }
        return success;
    }

    public int filterMedia(boolean audio, boolean video) {
        if (roomInfo == null) {
            // -1 is returned before any room info arrives, since the teacher id comes from it.
            return -1;
        }
        return live.filterMedia(roomInfo.getTeacherId(), audio, video);
    }


    private void reportProgress(boolean completed) {
        if (roomInfo != null) {
            // Seconds since the class start, so a start 90000 ms ago gives 90; it is 0 when the
            // class has no start time, and nothing is reported without room info.
            long webrtcLearned = roomInfo.getStartTime() > 0
                    ? (System.currentTimeMillis() - roomInfo.getStartTime()) / 1000
                    : 0;
            progressHelper.reportWatch(courseName, episode.getId(), episodeId, sourceType,
                    true, completed, webrtcLearned, 0L);
        }
    }

    public long getElapsedTime() {
        // Milliseconds since the class start, or 0 until room info shows the class has started.
        return roomInfo != null && roomInfo.isClassStart()
                ? System.currentTimeMillis() - roomInfo.getStartTime()
                : 0;
    }

    /**
     * One network sample: a currentTimeMillis timestamp and the packet loss fraction that is
     * compared against 0.03.
     */
    public static class NetSample {
        public long timestamp;
        public float packetLoss;

        public NetSample(long timestamp, float packetLoss) {
            this.timestamp = timestamp;
            this.packetLoss = packetLoss;
        }
    }
}
