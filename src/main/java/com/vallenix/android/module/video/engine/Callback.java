/*
 * Turns engine events, given either as plain arguments or as byte arrays holding JSON, into typed
 * objects, keeps one shared RoomInfo up to date, and passes each event on to every registered
 * EngineCallback. Many handlers first log the event to VideoStatisticsLogger, tagged with
 * episodeId and videoType. They then change roomInfo on the calling thread and post the listener
 * loop through the Handler via runOnUiThread. Most room-state handlers read roomInfo without a
 * null check, so onRoomInfo must have stored a parsed RoomInfo before they arrive. After
 * release(), runOnUiThread posts nothing more. Frame data takes other routes: onVideoData converts
 * frames on the IO scheduler and delivers them on the main scheduler, and onVideoYuvData calls
 * listeners directly on the calling thread.
 */
package com.vallenix.android.module.video.engine;

import android.graphics.Bitmap;
import android.os.Handler;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.video.data.BizAttr;
import com.vallenix.android.module.video.data.GeneralMessage;
import com.vallenix.android.module.video.data.GroupActionInfo;
import com.vallenix.android.module.video.data.GroupCreateInfo;
import com.vallenix.android.module.video.data.GroupDissolutionInfo;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.KickUserMessage;
import com.vallenix.android.module.video.data.LotteryBrief;
import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.MicStatus;
import com.vallenix.android.module.video.data.RoomExtraInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.android.module.video.data.TrumanShuaTiRoomInfo;
import com.vallenix.android.module.video.data.TrumanUserInfo;
import com.vallenix.android.module.video.data.TrumanZixiRoomInfo;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.data.VideoQuestion;
import com.vallenix.android.module.video.data.VideoQuestionAnswer;
import com.vallenix.android.module.video.data.VideoQuestionSummary;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.UserSession;
import unnamed.JsonUtils;
import unnamed.RemoteLogger;
import unnamed.VideoStatisticsLogger;
import unnamed.EpisodeLiveChecks;
import unnamed.FrameData;
import unnamed.JsonUtils3;
import io.reactivex.Observable;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import unnamed.ListUtils;

/**
 * Each instance is tied to one Handler and one videoType for its whole life. Listeners can be
 * added or removed at any time, and the room state builds up from the events it receives.
 */
public class Callback {
    public static final int CALLBACK_ON_CONNECTED = 1;
    public static final int CALLBACK_ON_RUN_ASYNC = 2;

    public static final int CALLBACK_ON_ROOM_INFO = 10;

    public static final int CALLBACK_ON_STATISTICS = 980;

    public static final int CALLBACK_ON_ERROR = 999;

    public static final String VIDEO_TYPE_OFFLINE = "offline";

    public static final String VIDEO_TYPE_TEST = "test";

    public static final String VIDEO_TYPE_LIVE = "live";

    /**
     * Stays null until onRoomInfo parses a payload into a RoomInfo. Later events change this same
     * object in place on the caller's thread, while listeners read it on the handler thread, so
     * the reference handed out is live.
     */
    private RoomInfo roomInfo;
    /**
     * One-way flag: release() sets it and nothing in this class clears it, so a released instance
     * stays silent for good.
     */
    private final AtomicBoolean release = new AtomicBoolean(false);

    private final Handler handler;

    /**
     * Passed unchanged as the second argument of every VideoStatisticsLogger call, so each log
     * line carries the type chosen at construction.
     */
    private final String videoType;

    private Episode episode;

    /**
     * Stays 0 when no episode is given, until onRoomInfo fills it from the room id; events logged
     * before that carry 0.
     */
    private long episodeId;

    /**
     * Copy-on-write, so the listener loops running on the handler thread iterate a snapshot and
     * never see ConcurrentModificationException when addCallback or removeCallback runs on another
     * thread in the middle of a dispatch.
     */
    private final List<EngineCallback> engineCallbackList = new CopyOnWriteArrayList<>();

    /**
     * Without an episode, the live-with-video fallbacks in onRoomInfo and onVideoStyleEvent never
     * apply, and episodeId waits for the room id.
     */
    public Callback(Handler handler, String videoType) {
        this(handler, videoType, null);
    }

    public Callback(Handler handler, String videoType, Episode episode) {
        this.handler = handler;
        this.videoType = videoType;
        this.episode = episode;
        if (episode != null) {
            episodeId = episode.getId();
        }
    }

    public void addCallback(EngineCallback engineCallback) {
        // The contains check keeps a listener from being registered twice, so each event reaches a
        // given listener once; equality follows the listener's equals.
        if (!engineCallbackList.contains(engineCallback)) {
            engineCallbackList.add(engineCallback);
        }
    }

    public void removeCallback(EngineCallback engineCallback) {
        engineCallbackList.remove(engineCallback);
    }

    /**
     * Returns null before the first successful onRoomInfo, and afterwards the live object that the
     * event handlers keep changing.
     */
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    void onUploadClientLog(byte[] dumpLog) {
    }

    void onConnected() {
        // Same pattern as most handlers below: the log is written at once on the calling thread,
        // even after release, and only the listener fan-out goes through runOnUiThread.
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onConnected", "");
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onConnected();
            }
        });
    }

    void onPageTo(int pageIndex) {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onPageTo", "page_index:" + pageIndex);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onPageTo(pageIndex);
            }
        });
    }

    void onStartClass(long startTime) {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onStartClass", "start_time:" + startTime);
        // The start time is written to roomInfo on the calling thread before listeners are posted,
        // so a listener reading roomInfo.startTime sees the new value; roomInfo must already be
        // set.
        roomInfo.startTime = startTime;
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onStartClass(startTime);
            }
        });
    }

    void onEndClass() {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onEndClass", "");
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onEndClass();
            }
        });
    }

    void onError(int errorCode, byte[] errorInfo) {
        // Decodes errorInfo with the platform default charset for the log only; listeners receive
        // just the numeric code.
        String eventParams = String.format("error_code:%s,error_info:%s", errorCode, new String(errorInfo));
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onError", eventParams);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onError(errorCode);
            }
        });
    }

    void onRoomInfo(byte[] roomInfo) {
        String roomInfoStr = new String(roomInfo);

        // A null result ends the method after logging, so roomInfo and listeners keep their
        // previous state.
        RoomInfo roomInfoInner = JsonUtils3.fromJson(roomInfoStr, RoomInfo.class);
        // The room id stands in for episodeId only while it is still 0. It is set before the log
        // call so that this log line already carries it.
        if (episodeId == 0 && roomInfoInner != null) {
            episodeId = roomInfoInner.getRoomId();
        }
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onRoomInfo", roomInfoStr);
        if (roomInfoInner == null) {
            return;
        }
        // The whole RoomInfo is replaced, so a reference from an earlier event no longer receives
        // later updates.
        this.roomInfo = roomInfoInner;
        // The speaking list is converted before the loop below walks and edits it. When largeUid
        // is 0 and the episode is live with video, the following block picks the room's teacher id
        // if it is positive, otherwise the episode teacher's user id.
        this.roomInfo.convertSpeakingUserList2COW();
        // 未设置largeUid时默认使用老师id
        if (episode != null && EpisodeLiveChecks.isLiveWithVideo(episode) && this.roomInfo.largeUid == 0) {
            if (this.roomInfo.getTeacherId() > 0) {
                this.roomInfo.largeUid = this.roomInfo.getTeacherId();
            } else if (episode.getTeacher() != null) {
                this.roomInfo.largeUid = episode.getTeacher().getUserId();
            }
        }

        // The three locals record what this payload's speaking list actually contains, so the
        // clean-up after the loop can tell a speaker found just now from a value left by
        // deserialization.
        Speaker currSpeaker = null;
        Speaker mineSpeaker = null;
        Speaker teacherSpeaker = null;

        if (!ListUtils.isEmpty(this.roomInfo.getSpeakingUserList())) {
            for (Speaker speaker : this.roomInfo.getSpeakingUserList()) {
                // Every listed speaker gets queue status 12 before it is classified.
                speaker.setMicQueueStatus(12);
                if (speaker.getType() == 1) {
                    teacherSpeaker = speaker;
                    this.roomInfo.teacherSpeaker = speaker;
                    this.roomInfo.setTeacherId(teacherSpeaker.getId());
                }
                // Matching against the logged-in user id marks this device's own speaker entry.
                if (speaker.getId() == UserSession.getInstance().getUserId()) {
                    mineSpeaker = speaker;
                    this.roomInfo.mineSpeaker = speaker;
                }

                // && binds tighter than ||, so this holds for a type-2 speaker when mic mode is 0,
                // or for every speaker when mic mode is 2. Example: in mode 2 with speakers [A,
                // B], B is checked last and ends up as currSpeaker.
                if (speaker.getType() == 2 && this.roomInfo.getMicMode() == 0
                        || this.roomInfo.getMicMode() == 2) {
                    currSpeaker = speaker;
                    this.roomInfo.currSpeaker = speaker;
                }
            }
        }
        // When the list held no type-1 speaker but the room still has a teacherSpeaker, that
        // speaker's audio and video are marked closed rather than removed.
        if (teacherSpeaker == null && this.roomInfo.teacherSpeaker != null) {
            this.roomInfo.teacherSpeaker.setAudioOpen(false);
            this.roomInfo.teacherSpeaker.setVideoOpen(false);
        }
        // These two resets stop a mine or current speaker that is absent from the list from
        // staying set.
        if (mineSpeaker == null) {
            this.roomInfo.mineSpeaker = null;
        }
        if (currSpeaker == null) {
            this.roomInfo.currSpeaker = null;
        }
        // 剩余交麦时间
        if (!ListUtils.isEmpty(this.roomInfo.getMicStatusList())) {
            // Only the first MicStatus counts: its timer becomes the mic time, and its valid value
            // becomes the remaining time.
            MicStatus topMicStat = this.roomInfo.getMicStatusList().get(0);
            this.roomInfo.setMicTime(topMicStat.getTimer());
            this.roomInfo.setMicTimeRemain(topMicStat.getValid());
        }
        // The lambda reads this.roomInfo when it runs, not when it is posted, so a second
        // onRoomInfo before this runs means both posts deliver the newer object.
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onRoomInfo(this.roomInfo);
            }
        });
    }

    void onKeynoteInfo(KeynoteInfo keynoteInfo) {
        // The keynote is serialized back to JSON only for the log line; listeners get the same
        // object that was passed in.
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onKeynoteInfo", JsonUtils3.toJson(keynoteInfo));
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onKeynoteInfo(keynoteInfo);
            }
        });
    }

    void onSyncStroke(Stroke stroke) {
        // The catch covers only exceptions thrown while posting; the listener loop runs later on
        // the handler thread, outside this try.
        try {
            runOnUiThread(() -> {
                for (EngineCallback engineCallback : engineCallbackList) {
                    engineCallback.onSyncStroke(stroke);
                }
            });
        } catch (IllegalArgumentException e) {
            // 忽略异常
        }
    }

    void onEraseStroke(int strokeId) {
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onEraseStroke(strokeId);
            }
        });
    }

    void onUserEntered(byte[] userInfo) {
        String userInfoStr = new String(userInfo);
        // A payload that does not parse is dropped without logging. Otherwise only the user id
        // goes into roomInfo and on to listeners.
        UserInfo userInfoInner = JsonUtils3.fromJson(userInfoStr, UserInfo.class);
        if (userInfoInner == null) {
            return;
        }
        this.roomInfo.userEnter(userInfoInner.getId());
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onUserEntered(userInfoInner.getId());
            }
        });
    }

    void onUserQuitted(int userId) {
        // The speaker is looked up before userQuit runs, so the log can still describe the user's
        // type and mic id. Speakers of type 2, or users not in the speaker lookup, leave no log
        // line.
        Speaker speaker = this.roomInfo.getSpeakerByUid(userId);
        if (speaker != null && speaker.getType() != 2) {
            String eventParam = "user_id:" + speaker.getId() + ",user_type:" + speaker.getType()
                    + ",mic_id:" + speaker.getMicId();
            VideoStatisticsLogger.logSdkCallback(episodeId,
                    videoType, "onUserQuitted", eventParam);
        }

        // Listeners are called through onUserQuited, not onUserQuitted.
        this.roomInfo.userQuit(userId);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onUserQuited(userId);
            }
        });
    }

    /**
     * Only the online count is passed on, through onSyncUserCount; roomInfo is not touched.
     */
    void onSyncRoomInfo(int onlineCount) {
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onSyncUserCount(onlineCount);
            }
        });
    }

    void onMediaInfo(MediaInfo mediaInfo) {
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onMediaInfo", JsonUtils3.toJson(mediaInfo));
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onMediaInfo(mediaInfo);
            }
        });
    }

    void onSyncMedia() {
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onSyncMedia", "");
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onSyncMedia();
            }
        });
    }

    void onMicrophoneApplied(byte[] userInfo) {
        // The raw string is logged before parsing, so a payload that fails to parse still shows up
        // in the statistics log, even though the method then returns without notifying anyone.
        String userInfoStr = new String(userInfo);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onMicrophoneApplied", userInfoStr);

        UserInfo userInfoInner = JsonUtils3.fromJson(userInfoStr, UserInfo.class);
        if (userInfoInner == null) {
            return;
        }
        this.roomInfo.micApplied(userInfoInner);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onMicApplied(userInfoInner);
            }
        });
    }

    void onMicrophoneCanceled(int userId) {
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onMicrophoneCanceled", "user_id:" + userId);
        // The position is read before micCanceled takes the user out of the speaking list, since
        // afterwards the lookup could no longer find it; listeners get the position as it was
        // before removal.
        int micId = this.roomInfo.getPositionInSpeakingUserList(userId);
        this.roomInfo.micCanceled(userId);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onMicCanceled(micId, userId);
            }
        });
    }

    void onMicrophoneApproved(byte[] userInfo, int micId, boolean audioPerm,
            boolean videoPerm, boolean audioOpen, boolean videoOpen) {
        String userInfoStr = new String(userInfo);
        UserInfo userInfoInner = JsonUtils3.fromJson(userInfoStr, UserInfo.class);
        String callbackDebugStr = "mic_id:%s, user_id:%s, hasAudioPermission:%s, hasVideoPermission:%s, isAudioOpened:%s, isVideoOpened:%s";
        // The debug string is built before the null check and uses 0 as the user id when parsing
        // failed. It is logged only when parsing succeeded, because the method returns first
        // otherwise.
        callbackDebugStr = String.format(callbackDebugStr, micId, userInfoInner != null ? userInfoInner.getId() : 0,
                audioPerm, videoPerm, audioOpen, videoOpen);
        if (userInfoInner == null) {
            return;
        }
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onMicrophoneApproved", callbackDebugStr);

        this.roomInfo.micApproved(userInfoInner, micId, audioPerm, videoPerm, audioOpen, videoOpen);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onMicApproved(userInfoInner, micId, audioPerm, videoPerm, audioOpen, videoOpen);
            }
        });
    }

    void onMicrophoneQueueOpened(int micId, int interactMode) {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onMicrophoneQueueOpened", "mic_mode:" + interactMode);
        // The mode is stored before openMicQueue runs, so any mode-dependent logic in RoomInfo
        // sees the new interaction mode; the micId argument is not passed on.
        this.roomInfo.setMicMode(interactMode);
        this.roomInfo.openMicQueue();
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onMicQueueOpened();
            }
        });
    }

    void onMicrophoneQueueClosed() {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onMicrophoneQueueClosed", "");
        this.roomInfo.closeMicQueue();
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onMicQueueClosed();
            }
        });
    }

    void onMicrophoneCancelAll() {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onMicrophoneCancelAll", "");
        this.roomInfo.micCancelAll();
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onMicCancelAll();
            }
        });
    }

    void onMicrophoneSetTime(int micId, int micTime) {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onMicrophoneSetTime", "micId:" + micId + ",time:" + micTime);
        // Setting the mic time restarts the countdown, so remaining time starts equal to the full
        // time. Example: micTime 60 gives micTime 60 and micTimeRemain 60.
        this.roomInfo.setMicTime(micTime);
        this.roomInfo.setMicTimeRemain(micTime);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onMicrophoneSetTime(micId, micTime);
            }
        });
    }

    void onAllUserBanned() {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onAllUserBanned", "");
        // The flag is set on the calling thread, so it is already true when listeners run;
        // onAllUserUnBanned clears it the same way.
        this.roomInfo.banAllMessage = true;
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onAllUserBanned();
            }
        });
    }

    void onAllUserUnBanned() {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onAllUserUnBanned", "");
        this.roomInfo.banAllMessage = false;
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onAllUserUnBanned();
            }
        });
    }

    void onUserBanned(int user) {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onUserBanned", "user_id:" + user);
        // Only a ban for the current user sets the flag; bans for others leave it as is.
        if (UserSession.isMine(user)) {
            this.roomInfo.isMineChatBanned = true;
        }
        Speaker speaker = this.roomInfo.getSpeakerByUid(user);
        // A user who is not in the speaker lookup only gets the chat flag handling and the
        // listener call.
        if (speaker != null) {
            speaker.setAudioPermission(true);
        }

        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onUserBanned(user);
            }
        });
    }

    void onUserUnBanned(int user) {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onUserUnBanned", "user_id:" + user);

        // The flag is cleared only when it is set and the id is the current user's; unbans for
        // other users leave it as it is.
        if (this.roomInfo.isMineChatBanned && UserSession.isMine(user)) {
            this.roomInfo.isMineChatBanned = false;
        }

        Speaker speaker = this.roomInfo.getSpeakerByUid(user);
        if (speaker != null) {
            speaker.setAudioOpen(false);
        }

        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onUserUnBanned(user);
            }
        });
    }

    void onChatMessageReceived(byte[] message) {
        String messageStr = new String(message);
        Message messageInner = JsonUtils3.fromJson(messageStr, Message.class);
        if (messageInner == null) {
            return;
        }
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onChatMessagedReceived(messageInner);
            }
        });
    }

    void onTopMessageCanceled() {
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onTopMessageCanceled();
            }
        });
    }

    void onSystemMessage(byte[] content) {
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onSystemMessage", new String(content));
        // System messages do not come as JSON: the raw bytes become the content of a new Message
        // with message type 2, and nothing is parsed.
        Message messageInner = new Message();
        messageInner.setMessageType(2);
        messageInner.setContent(content);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onSystemMessage(messageInner);
            }
        });
    }

    void onNetStatistics(int delay, int lost, int rtt, int send, int recv) {
        // Only samples with a delay of 200 or more are logged; smaller delays still reach
        // listeners.
        if (delay >= 200) {
            String eventParam = String.format("delay:%s,lost:%s,rtt:%s,sendBytes:%s,receiveBytes:%s",
                    delay, lost, rtt, send, recv);

            VideoStatisticsLogger.logSdkCallback(episodeId,
                    videoType, "onNetStatistics", eventParam);
        }
        // Loss arrives as a count out of 256 and is scaled to a fraction; for example lost 64
        // gives 64 / 256 = 0.25f, and lost 0 gives 0.0f.
        float lostRate = lost * 1.0f / 256;
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onNetStatistics(delay, lostRate, rtt, send, recv);
            }
        });
    }

    void onRunAsync(long durationMs) {
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                // The flag is checked again before each listener, so a release() during the loop
                // skips the listeners that are left. Example: with listeners [A, B], if A's
                // handler calls release(), B is not called.
                if (release.get()) {
                    return;
                }
                engineCallback.onRunAsync(durationMs);
            }
        });
    }

    void onMediaDataReady(long durationMs) {
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                // Negative durations mean loading, and zero or above means loaded. Example: -1
                // calls onDataLoading, 0 calls onDataLoaded, and the same answer goes to every
                // listener.
                if (durationMs < 0) {
                    engineCallback.onDataLoading();
                } else {
                    engineCallback.onDataLoaded();
                }
            }
        });
    }


    public void onVideoStyleEvent(int uid, int videoStyle) {
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onVideoStyleEvent", "user_id:" + uid + ",style:" + videoStyle);
        // The style is stored before largeUid is worked out. Styles 1 to 4 put uid in the main
        // panel.
        roomInfo.videoStyle = videoStyle;
        // 主视频面板内的用户展示
        if (videoStyle == 1 ||
                videoStyle == 2 ||
                videoStyle == 3 ||
                videoStyle == 4) {
            roomInfo.largeUid = uid;
        } else if (episode != null && EpisodeLiveChecks.isLiveWithVideo(episode)) {
            // For any other style, a live-with-video episode falls back to the teacher id and all
            // other cases clear largeUid to 0. Example: style 0 on a live video episode with
            // teacher 7 gives largeUid 7.
            roomInfo.largeUid = roomInfo.getTeacherId();
        } else {
            roomInfo.largeUid = 0;
        }
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onVideoStyleEvent(uid, videoStyle);
            }
        });
    }

    public void onVideoMicEvent(boolean isVideoOpen) {
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onVideoMicEvent", "video_opened:" + isVideoOpen);
        // Room state changes only in mic modes 0 and 2; in any other mode the event is still
        // logged and passed to listeners.
        if (roomInfo.getMicMode() == 0 || roomInfo.getMicMode() == 2) {
            roomInfo.isVideoMicOpen = isVideoOpen;
            roomInfo.onVideoMicEvent(isVideoOpen);
        }
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onVideoMicEvent(isVideoOpen);
            }
        });
    }

    public void onDeviceEvent(int uid, boolean isAudioOpen, boolean isVideoOpen) {
        String eventParam = String.format("user_id:%s,audio_opened:%s,video_opened:%s",
                uid, isAudioOpen, isVideoOpen);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onDeviceEvent", eventParam);
        // Both the device state and the video switch are applied to roomInfo before the post, so
        // both listener calls below see the updated room.
        roomInfo.onDeviceEvent(uid, isAudioOpen, isVideoOpen);
        roomInfo.videoSwitchChanged(uid, isVideoOpen);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                // Every listener gets two calls in this order: the full device event, then the
                // video-only switch change.
                engineCallback.onDeviceEvent(uid, isAudioOpen, isVideoOpen);
                engineCallback.onUserVideoSwitchChanged(uid, isVideoOpen);
            }
        });
    }

    public void onRoomEvent(byte[] eventParamOrigin) {
        String eventParam = new String(eventParamOrigin);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onRoomEvent", eventParam);
        // Parsed with the shared Gson rather than JsonUtils3, and there is no null check, so
        // listeners get whatever the parse returns.
        RoomEvent roomEvent = JsonUtils.getGson().fromJson(eventParam, RoomEvent.class);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onRoomEvent(roomEvent);
            }
        });
    }

    public void onFilterMedia(int uid, int targetUid, boolean isAudioFilter, boolean isVideoFilter) {
        String eventParam = String.format("user_id:%s,target_user_id:%s,audio_filtered:%s,video_filtered:%s",
                uid, targetUid, isAudioFilter, isVideoFilter);
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onFilterMedia", eventParam);
        Speaker speaker;
        // A target equal to the teacher id uses the stored teacherSpeaker; any other target goes
        // through the uid lookup, and a miss leaves the filter flags unchanged.
        if (targetUid == roomInfo.getTeacherId()) {
            speaker = roomInfo.teacherSpeaker;
        } else {
            speaker = roomInfo.getSpeakerByUid(targetUid);
        }
        if (speaker != null) {
            speaker.setAudioFiltered(isAudioFilter);
            speaker.setVideoFiltered(isVideoFilter);
        }
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onFilterMedia(uid, targetUid, isAudioFilter, isVideoFilter);
            }
        });
    }

    void onAddQuestion(byte[] questionOrigin) {
        String questionStr = new String(questionOrigin);
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onAddQuestion", questionStr);
        VideoQuestion question = JsonUtils3.fromJson(new String(questionOrigin), VideoQuestion.class);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onAddQuestion(question);
            }
        });
    }

    void onRemoveQuestion(long questionId) {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType,
                "onRemoveQuestion", "question_id:" + questionId);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onRemoveQuestion(questionId);
            }
        });
    }

    void onEndQuestion(long questionId) {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType,
                "onEndQuestion", "question_id:" + questionId);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onEndQuestion(questionId);
            }
        });
    }

    void onAnswerSummary(byte[] summaryOrigin) {
        String summaryData = new String(summaryOrigin);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onAnswerSummary", summaryData);
        // Summary and answer payloads are parsed with the shared Gson and passed on without a null
        // check.
        VideoQuestionSummary summary = JsonUtils.getGson().fromJson(summaryData, VideoQuestionSummary.class);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onAnswerSummary(summary);
            }
        });
    }

    void onMyAnswer(byte[] myAnswerOrigin) {
        String myAnswerStr = new String(myAnswerOrigin);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onMyAnswer", myAnswerStr);
        VideoQuestionAnswer answer = JsonUtils.getGson().fromJson(myAnswerStr, VideoQuestionAnswer.class);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onMyAnswer(answer);
            }
        });
    }

    void onMuteMic(int uid, boolean isMute) {
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onMuteMic", "user_id:" + uid + ",mute:" + isMute);
        // This is the only handler here that checks roomInfo for null; when it is null the event
        // is logged but listeners are not called.
        if (roomInfo == null) {
            return;
        }
        // A uid of 0 applies to every speaker in the speaking list, and any other uid to one
        // speaker. Both cases set permission and open state to the opposite of isMute, so muting
        // turns off both.
        if (uid == 0) {
            for (Speaker speaker : roomInfo.getSpeakingUserList()) {
                speaker.setAudioPermission(!isMute);
                speaker.setAudioOpen(!isMute);
            }
        } else {
            Speaker speaker = roomInfo.getSpeakerByUid(uid);
            if (speaker != null) {
                speaker.setAudioPermission(!isMute);
                speaker.setAudioOpen(!isMute);
            }
        }
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onMuteMic(uid, isMute);
            }
        });
    }

    //----------- 真人陪练扩展回调 --------------

    void onStudyRoomInfo(byte[] roomInfo) {
        // This and the handlers below parse their payload and hand the result to listeners, which
        // may be null, without changing roomInfo.
        String dataStr = new String(roomInfo);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onStudyRoomInfo", dataStr);
        TrumanZixiRoomInfo data = JsonUtils3.fromJson(dataStr, TrumanZixiRoomInfo.class);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onStudyRoomInfo(data);
            }
        });
    }

    void onExerciseStart(byte[] extension) {
        String dataStr = new String(extension);
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onExerciseStart", dataStr);
        // Exercise start reuses the study room info type for its payload.
        TrumanZixiRoomInfo exerciseInfo = JsonUtils3.fromJson(dataStr, TrumanZixiRoomInfo.class);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onExerciseStart(exerciseInfo);
            }
        });
    }

    void onExerciseEnd(byte[] extension) {
        String dataStr = new String(extension);
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onExerciseEnd", dataStr);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                callback.onExerciseEnd();
            }
        });
    }

    void onQAStart(byte[] extension) {
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onQAStart", new String(extension));
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onQAStart();
            }
        });
    }

    void onStudentEndExercise(byte[] data) {
        String dataStr = new String(data);
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onStudentEndExercise", dataStr);
        TrumanUserInfo userInfo = JsonUtils3.fromJson(dataStr, TrumanUserInfo.class);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                callback.onStudentEndExercise(userInfo);
            }
        });
    }

    void onPublishExerciseResult(byte[] data) {
        String dataStr = new String(data);
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onPublishExerciseResult", dataStr);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                callback.onPublishExerciseResult();
            }
        });
    }

    void onAimedShuaTiRoomInfo(byte[] data) {
        String dataStr = new String(data);
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onAimedShuaTiRoomInfo", dataStr);
        // This local shadows the roomInfo field, so the shared RoomInfo is not changed here.
        TrumanShuaTiRoomInfo roomInfo = JsonUtils3.fromJson(dataStr, TrumanShuaTiRoomInfo.class);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                callback.onAimedShuaTiRoomInfo(roomInfo);
            }
        });
    }

    public void onActivityStart(byte[] param) {
        String str = new String(param);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onActivityStart", str);
        // Besides the statistics log, the payload goes to the remote logger under the debug level
        // and video module, labelled as a lottery start.
        RemoteLogger.getInstance().logWithModule("debug", "video", null,
                "onLotteryStart:" + str);
        LotteryBrief lotteryBrief = JsonUtils3.fromJson(str, LotteryBrief.class);
        runOnUiThread(() -> {
            for (EngineCallback listener : engineCallbackList) {
                listener.onActivityStart(lotteryBrief);
            }
        });
    }

    public void onActivityEnd(byte[] param) {
        String str = new String(param);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onActivityEnd", str);
        // Same double logging as onActivityStart, labelled as a lottery end.
        RemoteLogger.getInstance().logWithModule("debug", "video", null,
                "onLotteryEnd:" + str);
        LotteryBrief lotteryBrief = JsonUtils3.fromJson(str, LotteryBrief.class);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                callback.onActivityEnd(lotteryBrief);
            }
        });
    }

    public void onGeneralMsgPkt(byte[] param) {
        String str = new String(param);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onGeneralMsgPkt", str);
        GeneralMessage message = JsonUtils3.fromJson(str, GeneralMessage.class);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                callback.onGeneralMsgPkt(message);
            }
        });
    }


    public void onKickUserPkt(byte[] param) {
        String str = new String(param);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onKickUserPkt", str);
        KickUserMessage message = JsonUtils3.fromJson(str, KickUserMessage.class);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                callback.onKickUserPkt(message);
            }
        });
    }

    public void onRoomExtraInfo(byte[] param) {
        String str = new String(param);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onRoomExtraInfo", str);
        RoomExtraInfo extraInfo = JsonUtils3.fromJson(str, RoomExtraInfo.class);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                callback.onRoomExtraInfo(extraInfo);
            }
        });
    }

    public void onBizAttrAction(byte[] param) {
        String str = new String(param);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onBizAttrAction", str);
        BizAttr bizAttr = JsonUtils3.fromJson(str, BizAttr.class);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                callback.onBizAttrAction(bizAttr);
            }
        });
    }

    public void onGroupCreate(byte[] param) {
        String str = new String(param);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onGroupCreate", str);
        GroupCreateInfo groupCreateInfo = JsonUtils3.fromJson(str, GroupCreateInfo.class);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                callback.onGroupCreate(groupCreateInfo);
            }
        });
    }

    public void onGroupAction(byte[] param) {
        String str = new String(param);
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onGroupAction", str);
        GroupActionInfo groupActionInfo = JsonUtils3.fromJson(str, GroupActionInfo.class);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                callback.onGroupAction(groupActionInfo);
            }
        });
    }

    public void onGroupDissolution(byte[] param) {
        String str = new String(param);
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onGroupDissolution", str);
        GroupDissolutionInfo groupDissolutionInfo = JsonUtils3.fromJson(str, GroupDissolutionInfo.class);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                callback.onGroupDissolution(groupDissolutionInfo);
            }
        });
    }

    public void onRespondents(byte[] param) {
        String str = new String(param);
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onRespondents", str);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                // Respondent and mic-apply-pause payloads reach listeners as the original byte
                // array; the decoded string is used only for logging.
                callback.onRespondents(param);
            }
        });
    }

    public void onMicApplyPause(byte[] param) {
        String str = new String(param);
        VideoStatisticsLogger.logSdkCallback(episodeId, videoType, "onMicApplyPause", str);
        runOnUiThread(() -> {
            for (EngineCallback callback : engineCallbackList) {
                callback.onMicApplyPause(param);
            }
        });
    }

    public void onVideoData(int uid, int streamType, byte[] data, int width, int height, int rowStride, int rotation) {
        // Observable.just(1) is only a trigger so that the conversion in map runs on the IO
        // scheduler. The bitmap is then delivered on the main scheduler. This path does not go
        // through runOnUiThread, so the release flag does not stop it.
        Observable.just(1)
                .map(each -> {
                    // The pixel array starts all zero; pixels the loop does not reach keep that
                    // value.
                    int[] colors = new int[width * height];
                    // 每行按4字节对齐后的填充字节数
                    int lineBytes = width * 3;
                    // Input rows are padded to a multiple of 4 bytes. Example: width 5 gives
                    // lineBytes 15, rounded up to 16, so padding is 1; width 4 gives 12 and no
                    // padding.
                    int padding = ((lineBytes + 3) & ~3) - lineBytes;
                    int index = 0;
                    int rgb;
                    int r;
                    int g;
                    int lineIndex = 0;

                    // 将BGR字节数据转换为ARGB像素
                    loop1:
                    for (int rw = 0; rw < height; rw++) {
                        // Each pixel uses 3 bytes: index moves by 3 per column, and the row
                        // padding is skipped after each row.
                        for (int col = 0; col < width; col++) {
                            int nextIndex = index + 3;
                            // A pixel is read only while index + 3 does not exceed data.length.
                            // When the data runs short, the rest of colors stays 0, which is a
                            // fully transparent pixel.
                            if (nextIndex <= data.length && lineIndex < (width * height)) {
                                // The first byte of a pixel goes into the lowest 8 bits, the
                                // second into bits 8 to 15 and the third into bits 16 to 23.
                                rgb = data[index] & 0x000000FF;
                                g = (data[index + 1] & 0x000000FF) << 8;
                                r = (data[index + 2] & 0x000000FF) << 16;
                                // The alpha byte is forced to 0xFF, so every pixel that is read is
                                // opaque. Example: bytes 0x10, 0x20, 0x30 give 0xFF302010.
                                colors[lineIndex] = rgb | g | r | 0xFF000000;
                                lineIndex++;
                                index = nextIndex;
                            } else {
                                // The labelled break leaves both loops, so no later row is read
                                // once the data runs short.
                                break loop1;
                            }
                        }
                        index += padding;
                    }
                    // The ARGB int array is packed into a 4444 bitmap, which keeps 4 bits per
                    // channel, and the rotation travels alongside it.
                    Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_4444);
                    return new RotationBitmap(rotation, bitmap);
                })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(rotationBitmap -> {
                    for (EngineCallback engineCallback : engineCallbackList) {
                        engineCallback.onVideoBitmap(uid, streamType, rotationBitmap);
                    }
                }, Throwable::printStackTrace);
    }

    public void onVideoYuvData(int uid, int streamType, int width, int height, int rowStride, byte[] data) {
        // A null frame is dropped. Unlike the other handlers, this one calls listeners directly on
        // the calling thread and ignores the release flag.
        if (data == null) {
            return;
        }
        // The buffer is read as planar YUV: a full-size Y plane, then U and V planes of a quarter
        // size each. Data must hold at least width * height * 3 / 2 bytes, or System.arraycopy
        // throws IndexOutOfBoundsException.
        byte[] yByte = new byte[width * height];
        byte[] uByte = new byte[width * height / 4];
        byte[] vByte = new byte[width * height / 4];
        System.arraycopy(data, 0, yByte, 0, width * height);
        // Example for 640x480: Y takes 307200 bytes from offset 0, U takes 76800 from offset
        // 307200, and V takes 76800 from offset 384000.
        System.arraycopy(data, width * height, uByte, 0, width * height / 4);
        System.arraycopy(data, width * height + width * height / 4, vByte, 0, width * height / 4);

        FrameData.YuvPlanes yuvPlanes = new FrameData.YuvPlanes(width, height, rowStride,
                yByte, uByte, vByte);
        // Every listener receives the same YuvPlanes instance, built once from the copied planes.
        for (EngineCallback engineCallback : engineCallbackList) {
            engineCallback.onVideoYUV(uid, streamType, yuvPlanes);
        }
    }


    public void onUploadAudioStatsInfo(byte[] stats) {
        String statsStr = new String(stats);
        VideoStatisticsLogger.logSdkCallback(episodeId,
                videoType, "onUploadAudioStatsInfo", statsStr);
        runOnUiThread(() -> {
            for (EngineCallback engineCallback : engineCallbackList) {
                engineCallback.onUploadAudioStatsInfo(statsStr);
            }
        });
    }

    /**
     * Once release() has run, the listener loop is dropped here instead of posted. Runnables that
     * were already queued still run, and only onRunAsync checks the flag again inside its loop.
     */
    private void runOnUiThread(Runnable runnable) {
        if (isRelease()) {
            return;
        }
        // The runnable runs on whatever thread the Handler given at construction belongs to.
        handler.post(runnable);
    }

    /**
     * Has no effect on the statistics logging or the roomInfo updates that handlers do before
     * posting; only the listener delivery through runOnUiThread stops.
     */
    public void release() {
        release.set(true);
    }

    public boolean isRelease() {
        return release.get();
    }
}
