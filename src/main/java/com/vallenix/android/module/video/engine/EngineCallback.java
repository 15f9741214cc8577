/*
 * Listener contract for engine events, with one method per event. The events cover room and class
 * state, chat and system messages, the microphone queue and muting, bans, questions and answers,
 * strokes and pages, groups, exercises, lotteries, video frames and network statistics. Every
 * method has an empty default body, so an implementation overrides only the events it handles.
 * Implementations are added and removed through BaseEngine's addEngineCallback and
 * removeEngineCallback, which pass them on only while a Callback is set.
 */
package com.vallenix.android.module.video.engine;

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
import com.vallenix.android.module.video.data.RoomExtraInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.android.module.video.data.TrumanShuaTiRoomInfo;
import com.vallenix.android.module.video.data.TrumanUserInfo;
import com.vallenix.android.module.video.data.TrumanZixiRoomInfo;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.data.VideoQuestion;
import com.vallenix.android.module.video.data.VideoQuestionAnswer;
import com.vallenix.android.module.video.data.VideoQuestionSummary;

import unnamed.FrameData;

public interface EngineCallback {
    public static final int ALL_USER = 0;

    /**
     * Room-wide bans come as separate events with no arguments, while onUserBanned and
     * onUserUnBanned carry a single user's id.
     */
    default void onAllUserBanned() {

    }

    default void onAllUserUnBanned() {

    }

    default void onAimedShuaTiRoomInfo(TrumanShuaTiRoomInfo shuaTiRoomInfo) {

    }

    default void onUserBanned(int userId) {

    }

    default void onUserUnBanned(int userId) {

    }

    default void onPageTo(int pageNumber) {

    }

    /**
     * A question arrives whole only here; onRemoveQuestion and onEndQuestion pass just its id, so
     * a handler that needs the question later has to keep it from this call.
     */
    default void onAddQuestion(VideoQuestion question) {

    }

    default void onRemoveQuestion(long questionId){

    }

    default void onAnswerSummary(VideoQuestionSummary videoQuestionSummary) {

    }

    default void onMyAnswer(VideoQuestionAnswer answer) {

    }

    default void onEndQuestion(long questionId){

    }

    default void onError(int error) {

    }

    /**
     * Statistics come as separate primitives: fps as a float, and resolution, bitrate, download
     * loss and upload loss as ints.
     */
    default void onNetStatistics(int resolution, float fps, int bitrate, int downLoss, int upLoss) {

    }

    default void onKeynoteInfo(KeynoteInfo keynoteInfo) {

    }

    default void onSyncUserCount(int userCount) {

    }

    default void onSyncStroke(Stroke stroke) {

    }

    /**
     * Erasing is reported per page number, not per stroke, unlike onSyncStroke, which delivers one
     * Stroke at a time.
     */
    default void onEraseStroke(int pageNumber) {

    }

    default void onMuteMic(int userId, boolean isMute) {

    }

    default void onStartClass(long leftTimeInMills) {

    }

    default void onQAStart() {

    }

    default void onEndClass() {

    }

    default void onTopMessageCanceled() {

    }

    default void onGeneralMsgPkt(GeneralMessage generalMessage) {

    }

    default void onUserQuited(int fromUserId) {

    }

    default void onUserEntered(int fromUserId) {

    }

    default void onSystemMessage(Message message) {

    }

    default void onChatMessagedReceived(Message message) {

    }

    default void onVideoStyleEvent(int style, int userId) {

    }

    default void onDeviceEvent(int deviceId, boolean withSpratsQualityIssue, boolean hasSelfSpratsQualityIssue) {

    }

    default void onGroupDissolution(GroupDissolutionInfo groupDissolutionInfo) {

    }

    default void onGroupCreate(GroupCreateInfo groupCreateInfo) {

    }

    default void onGroupAction(GroupActionInfo groupActionInfo) {

    }

    default void onUserVideoSwitchChanged(int userId, boolean isVideoOn) {

    }

    default void onVideoMicEvent(boolean enableCamera) {

    }

    default void onMediaInfo(MediaInfo mediaInfo) {

    }

    default void onMicCancelAll() {

    }

    /**
     * Carries the queueSize alongside the affected user's id, as onMicApproved does.
     */
    default void onMicCanceled(int userId, int queueSize) {

    }

    /**
     * The pause duration arrives as raw bytes; nothing in this interface turns it into a number.
     */
    default void onMicApplyPause(byte[] duration) {

    }

    default void onMicQueueClosed() {

    }

    default void onMicrophoneSetTime(int setTime, int userId) {

    }

    default void onMicQueueOpened() {

    }

    /**
     * Besides the approved user, this passes the queue size, lock flags for video and audio, and
     * whether the native side has video and audio, each as its own argument.
     */
    default void onMicApproved(UserInfo userInfo, int queueSize, boolean isVideoLocked, boolean isAudioLocked, boolean nativeHasVideo, boolean nativeHasAudio) {

    }

    default void onMicApplied(UserInfo userInfo) {

    }

    default void onBizAttrAction(BizAttr bizAttr) {

    }

    default void onFilterMedia(int mediaType, int userId, boolean isFiltered, boolean isLocalFiltered) {

    }

    /**
     * A video frame can reach a handler as YUV planes here or as a RotationBitmap in
     * onVideoBitmap; both forms carry the same leading messageType and r arguments.
     */
    default void onVideoYUV(int messageType, int r, FrameData.YuvPlanes yuvPlanes) {

    }

    default void onVideoBitmap(int messageType, int r, RotationBitmap rotationBitmap) {

    }

    default void onRoomInfo(RoomInfo roomInfo) {

    }

    default void onRoomExtraInfo(RoomExtraInfo roomExtraInfo) {

    }

    default void onStudyRoomInfo(TrumanZixiRoomInfo trumanZixiRoomInfo) {

    }

    default void onExerciseStart(TrumanZixiRoomInfo trumanZixiRoomInfo) {

    }

    default void onExerciseEnd() {

    }

    default void onPublishExerciseResult() {

    }

    default void onStudentEndExercise(TrumanUserInfo trumanUserInfo) {

    }

    default void onKickUserPkt(KickUserMessage kickUserMessage) {

    }

    default void onSyncMedia() {

    }

    default void onRespondents(byte[] data) {

    }

    default void onUploadAudioStatsInfo(String data) {

    }

    default void onConnected() {

    }

    default void onDataLoading() {

    }

    default void onDataLoaded() {

    }

    /**
     * Has the same signature as the onRunAsync that CoreDispatcher.runAsync calls on its Callback.
     */
    default void onRunAsync(long delayInMills) {

    }

    /**
     * A type-3 event built by RoomEvent.Deserializer arrives as a BszxRoomEvent; for lottery
     * events, getLottery decodes the extra payload.
     */
    default void onRoomEvent(RoomEvent roomEvent) {

    }

    default void onActivityStart(LotteryBrief lotteryBrief) {

    }

    default void onActivityEnd(LotteryBrief lotteryBrief) {

    }
}
