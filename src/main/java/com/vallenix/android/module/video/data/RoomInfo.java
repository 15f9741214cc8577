/*
 * Holds the state of one room: its times, message and stroke cursors, user count, teacher id, mic
 * and video modes, and the queue of speakers. It also moves that state between components as a
 * Parcelable. Mic events (micApplied, micApproved, micCanceled, closeMicQueue, micCancelAll) add,
 * move or drop Speaker entries in speakingUserList and keep teacherSpeaker, mineSpeaker and
 * currSpeaker in step with it. Device and video events change audio and video flags on those same
 * Speaker objects. The status queries combine the list, micMode and isMicrophoneQueueOpen.
 * writeToParcel, the Parcel constructor and readFromParcel share one fixed field order.
 */
package com.vallenix.android.module.video.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.CollectionUtils;
import unnamed.StringUtils2;
import unnamed.UserSession;

public class RoomInfo extends BaseData implements Parcelable {
    private static final String TAG = "RoomInfo";
    /**
     * 麦位控制，房间麦关闭
     */
    public static final int MIC_MODE_CLOSE = -1;
    /**
     * 麦位控制，排麦模式
     */
    public static final int MIC_MODE_ORDER_MIC = 0;
    /**
     * 麦位控制，抢麦模式
     */
    public static final int MIC_MODE_FREE_MIC = 1;
    /**
     * 麦位控制，抢答模式
     */
    public static final int MIC_MODE_SCRAMBLE_MIC = 2;
    /**
     * 视频连麦，老师上大视频
     */
    public static final int VIDEO_STYLE_TEACHER_ON_LARGE_VIDEO = 1;
    /**
     * 视频连麦，学生上视频
     */
    public static final int VIDEO_STYLE_STUDENT_ON_LARGE_VIDEO = 2;
    /**
     * 视频连麦，老师上屏幕共享
     */
    public static final int VIDEO_STYLE_TEACHER_ON_SCREEN_SHARE = 3;
    /**
     * 互动同屏大视频，关闭
     */
    public static final int VIDEO_STYLE_LARGE_VIDEO_CLOSE = 0;
    /**
     * 学生上互动大屏视频，白板上方显示学生视频
     */
    public static final int VIDEO_STYLE_STUDENT_INTERACTIVE_SCREEN_BIG_VIDEO = 4;

    /**
     * 老师在大视频展示位置
     */
    public static final int VIDEO_POSITION_TEACHER = 20;

    /**
     * Cap used by getVideoSpeakerCount: only the first three queue entries are checked for open
     * video, so speakers further back never add to the count.
     */
    public static final int VIDEO_STUDENT_COUNT_MAX = 3;

    /**
     * 房间开始时间
     */
    public long startTime;
    /**
     * 房间结束时间
     */
    public long endTime;
    /**
     * 老师开始交流讨论倒计时时间
     */
    public int startDuration;
    /**
     * 最新一条消息的offset
     */
    public long latestMessageId;
    /**
     * 最新一条笔迹的id
     */
    public long latestStrokeId;
    /**
     * 最新一条置顶消息的offset
     */
    public long latestTopMessageId;
    /**
     * 人数
     */
    public int userCount = 0;
    /**
     * 老师uid
     */
    private int teacherId;
    /**
     * 老師暫停麥上聊天
     */
    public boolean micApplyPause;
    /**
     * 排麦麦队是否打开
     */
    public boolean isMicrophoneQueueOpen = false;
    /**
     * 视频连麦是否打开
     */
    public boolean isVideoMicOpen = false;
    /**
     * 排麦麦队
     */
    private List<Speaker> speakingUserList = new CopyOnWriteArrayList<>();
    /**
     * 老师的发言对象
     */
    public Speaker teacherSpeaker;
    /**
     * 用户自己的发言对象
     */
    public Speaker mineSpeaker;
    /**
     * 房间内当前的麦位
     */
    public Speaker currSpeaker;
    /**
     * 麦位控制，默认为关
     */
    private int micMode = MIC_MODE_CLOSE;
    /**
     * 麦时间
     */
    public int micTime;
    /**
     * Kept next to micTime and carried through the parcel; it changes only through
     * setMicTimeRemain or unparcelling, as nothing in this class counts it down.
     */
    public int micTimeRemain;
    /**
     * 麦位状态列表
     */
    private List<MicStatus> micStatusList;
    /**
     * 房间号
     */
    public int room_id;
    /**
     * 视频连麦类型
     */
    public int videoStyle;
    /**
     * 大视频内容对应的uid
     */
    public int largeUid;
    /**
     * 当前题目
     */
    public VideoQuestion question;
    /**
     * 答题结果信息
     */
    public VideoQuestionSummary questionSummary;
    /**
     * 分组信息
     */
    public HashMap<Integer, GroupInfo> groupInfoMap;
    /**
     * 业务属性
     */
    private List<BizAttr> bizAttrs;

    /**
     * Chat ban flags for the whole room and for this user; each travels through the parcel as a
     * single byte.
     */
    public boolean banAllMessage = false;
    public boolean isMineChatBanned = false;

    /**
     * 为 true 时不在本地增减人数
     */
    private boolean userCountContainByTruman = false;

    private int currUid;

    public List<Integer> myAnswer;

    /**
     * Leaves speakingUserList as the empty CopyOnWriteArrayList from its initializer, while
     * micStatusList, bizAttrs, groupInfoMap and myAnswer stay null until assigned or unparcelled.
     */
    public RoomInfo() {
        Log.d(TAG, "RoomInfo constructor");
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one place without the others misaligns every later read.
     */
    protected RoomInfo(Parcel in) {
        room_id = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        startDuration = in.readInt();
        latestMessageId = in.readLong();
        latestStrokeId = in.readLong();
        latestTopMessageId = in.readLong();
        userCount = in.readInt();
        teacherId = in.readInt();
        micApplyPause = in.readByte() != 0;
        isMicrophoneQueueOpen = in.readByte() != 0;
        isVideoMicOpen = in.readByte() != 0;
        videoStyle = in.readInt();
        largeUid = in.readInt();
        // createTypedArrayList returns a plain ArrayList, which replaces the copy-on-write list
        // from the field initializer; convertSpeakingUserList2COW switches it back.
        speakingUserList = in.createTypedArrayList(Speaker.CREATOR);
        teacherSpeaker = in.readParcelable(Speaker.class.getClassLoader());
        mineSpeaker = in.readParcelable(Speaker.class.getClassLoader());
        currSpeaker = in.readParcelable(Speaker.class.getClassLoader());
        micMode = in.readInt();
        micTime = in.readInt();
        micTimeRemain = in.readInt();
        // readList appends into an existing list, so a fresh list is created first; bizAttrs and
        // myAnswer follow the same pattern.
        micStatusList = new ArrayList<>();
        in.readList(micStatusList, MicStatus.class.getClassLoader());
        question = in.readParcelable(VideoQuestion.class.getClassLoader());
        questionSummary = in.readParcelable(VideoQuestionSummary.class.getClassLoader());
        // Raw unchecked cast of whatever writeSerializable stored; the map and its GroupInfo
        // values had to be Serializable to be written.
        groupInfoMap = (HashMap) in.readSerializable();
        bizAttrs = new ArrayList<>();
        in.readList(bizAttrs, BizAttr.class.getClassLoader());
        banAllMessage = in.readByte() != 0;
        isMineChatBanned = in.readByte() != 0;
        userCountContainByTruman = in.readByte() != 0;
        currUid = in.readInt();
        myAnswer = new ArrayList<>();
        in.readList(myAnswer, Integer.class.getClassLoader());
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, so the read order there must
     * match writeToParcel.
     */
    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel source) {
            return new RoomInfo(source);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMicMode() {
        return micMode;
    }

    public void setMicMode(int micMode) {
        this.micMode = micMode;
    }

    public List<MicStatus> getMicStatusList() {
        return micStatusList;
    }

    public List<BizAttr> getBizAttrs() {
        return this.bizAttrs;
    }

    /**
     * Linear scan that returns the first attribute whose key matches, or null when the list is
     * null, empty or has no match.
     */
    public BizAttr getBizAttr(String key) {
        if (CollectionUtils.isEmpty(this.bizAttrs)) {
            return null;
        }
        for (BizAttr attr : bizAttrs) {
            if (StringUtils2.isEqual(attr.getKey(), key)) {
                return attr;
            }
        }
        return null;
    }

    public boolean isTeacherAudioOpened() {
        return teacherSpeaker != null && teacherSpeaker.isAudioOpen();
    }

    public boolean isTeacherVideoOpened() {
        return teacherSpeaker != null && teacherSpeaker.isVideoOpen();
    }


    public int getUserCount() {
        return userCount;
    }

    /**
     * Call after unparcelling, since the Parcel paths leave a plain ArrayList; loops such as
     * closeMicQueue and removeSpeaker remove entries while iterating the list and depend on
     * copy-on-write iteration.
     */
    public void convertSpeakingUserList2COW() {
        // 换成线程安全的 CopyOnWriteArrayList
        speakingUserList = new CopyOnWriteArrayList<>(speakingUserList);
    }

    public List<Speaker> getSpeakingUserList() {
        return speakingUserList;
    }

    public int getSpeakingUserListSize() {
        if (speakingUserList == null) {
            return 0;
        } else {
            return speakingUserList.size();
        }
    }

    /**
     * Returns the zero-based queue index of uid, or -1 if it is absent; unlike
     * getSpeakingUserListSize it expects a non-null list.
     */
    public int getPositionInSpeakingUserList(int uid) {
        for (int index = 0; index < speakingUserList.size(); index++) {
            Speaker speaker = speakingUserList.get(index);
            if (speaker.getId() == uid) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Bounds come from getSpeakingUserListSize, so any index on a null or empty list, and any
     * negative or too-large index, yields null instead of throwing.
     */
    public Speaker getSpeakerByIndex(int index) {
        if (index < 0 || index >= getSpeakingUserListSize()) {
            return null;
        } else {
            return speakingUserList.get(index);
        }
    }

    public Speaker getSpeakerByUid(int uid) {
        if (CollectionUtils.isEmpty(speakingUserList)) {
            return null;
        }
        for (Speaker speaker : speakingUserList) {
            if (speaker.getId() == uid) {
                return speaker;
            }
        }
        return null;
    }

    /**
     * Searches the queue for the session user on every call and does not read the mineSpeaker
     * field that getMineMicStatus relies on.
     */
    public Speaker getMineSpeaker() {
        return getSpeakerByUid(UserSession.getInstance().getUserId());
    }

    /**
     * Example: a queue of five where entries 1 and 4 have video open gives 1, because only indexes
     * 0 to 2 are checked.
     */
    public int getVideoSpeakerCount() {
        int videoSpeakerCount = 0;
        int speakerCount = Math.min(VIDEO_STUDENT_COUNT_MAX, getSpeakingUserListSize());
        for (int i = 0; i < speakerCount; i++) {
            if (speakingUserList.get(i).isVideoOpen()) {
                videoSpeakerCount++;
            }
        }
        return videoSpeakerCount;
    }

    public boolean isUserCountContainByTruman() {
        return userCountContainByTruman;
    }

    public void setUserCountContainByTruman(boolean userCountContainByTruman) {
        this.userCountContainByTruman = userCountContainByTruman;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStartDuration() {
        return startDuration;
    }

    public void setStartDuration(int startDuration) {
        this.startDuration = startDuration;
    }

    /**
     * Any positive startTime counts as started; zero or a negative value means not started.
     */
    public boolean isClassStart() {
        return startTime > 0L;
    }

    public long getLatestMessageId() {
        return latestMessageId;
    }

    public void setLatestMessageId(long latestMessageId) {
        this.latestMessageId = latestMessageId;
    }

    public long getLatestStrokeId() {
        return latestStrokeId;
    }

    public void setLatestStrokeId(long latestStrokeId) {
        this.latestStrokeId = latestStrokeId;
    }

    public long getLatestTopMessageId() {
        return latestTopMessageId;
    }

    public void setLatestTopMessageId(long latestTopMessageId) {
        this.latestTopMessageId = latestTopMessageId;
    }

    public boolean isTeacher(int userId) {
        return teacherId == userId;
    }

    public boolean isMicQueueClosed() {
        return !isMicrophoneQueueOpen;
    }

    public int getMicTime() {
        return micTime;
    }

    public void setMicTime(int micTime) {
        this.micTime = micTime;
    }

    public int getMicTimeRemain() {
        return micTimeRemain;
    }

    public void setMicTimeRemain(int micTimeRemain) {
        this.micTimeRemain = micTimeRemain;
    }

    public long getRoomId() {
        return room_id;
    }

    /**
     * Narrows to int for storage; getRoomId widens it back to long.
     */
    public void setRoomId(long roomId) {
        this.room_id = (int) roomId;
    }

    public VideoQuestion getQuestion() {
        return question;
    }

    public void setQuestion(VideoQuestion question) {
        this.question = question;
    }

    public void setCurrUid(int currUid) {
        this.currUid = currUid;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    /**
     * Ignores uid; it adds one only while userCountContainByTruman is false.
     */
    @Deprecated
    public void userEnter(int uid) {
        if (!userCountContainByTruman) {
            userCount++;
        }
    }

    /**
     * Drops the user from the speaking queue first. When counting locally, the decrement is
     * clamped so that a quit without a matching enter leaves 0, not -1.
     */
    @Deprecated
    public void userQuit(int uid) {
        if (isInSpeakingUserList(uid)) {
            removeSpeaker(uid);
        }
        if (!userCountContainByTruman) {
            userCount--;
            if (userCount < 0) {
                userCount = 0;
            }
        }
    }

    /**
     * Order mode (0) opens the mic only while the queue is open; free (1) and scramble (2) modes
     * count as open on their own. Example: queue closed with micMode 0 gives false, queue closed
     * with micMode 2 gives true.
     */
    public boolean isMicOpen() {
        return isMicrophoneQueueOpen || micMode > 0;
    }

    /**
     * Reuses the queued Speaker when there is one, otherwise queues a new one built from user;
     * either way its queue status becomes 11 without changing its position.
     */
    public void micApplied(UserInfo user) {
        Speaker speaker = getSpeakerByUid(user.getId());
        if (speaker == null) {
            speaker = new Speaker(user);
            addSpeaker(speaker);
        }
        speaker.setMicQueueStatus(11);
    }

    /**
     * Applies mic id, permissions and device flags to an existing or new Speaker but leaves
     * queuing to micApproved(Speaker); a new Speaker is not in the list before that call.
     */
    public void micApproved(UserInfo user, int micId, boolean microPermission,
                            boolean videoPermission, boolean isAudioOpen, boolean isVideoOpen) {
        Speaker speaker = getSpeakerByUid(user.getId());
        if (speaker == null) {
            speaker = new Speaker(user);
        }
        speaker.setMicId(micId);
        speaker.setAudioPermission(microPermission);
        speaker.setVideoPermission(videoPermission);
        speaker.setAudioOpen(isAudioOpen);
        speaker.setVideoOpen(isVideoOpen);
        micApproved(speaker);
    }

    /**
     * Removing before adding moves the speaker to the end of the queue and replaces any older
     * object with the same id by this one. In order or scramble mode a non-teacher also becomes
     * currSpeaker.
     */
    public void micApproved(Speaker speaker) {
        if (isInSpeakingUserList(speaker.getId())) {
            removeSpeaker(speaker.getId());
        }
        addSpeaker(speaker);
        speaker.setMicQueueStatus(12);
        if ((micMode == RoomInfo.MIC_MODE_ORDER_MIC || micMode == RoomInfo.MIC_MODE_SCRAMBLE_MIC) &&
                speaker.getId() != teacherId) {
            currSpeaker = speaker;
            // Backdates speakStart by the time already spoken so elapsed time continues: with
            // speakDuration 4000 it becomes the current millis minus 4000.
            currSpeaker.speakStart = System.currentTimeMillis() - currSpeaker.speakDuration;
        }
    }

    /**
     * Resets largeUid first so the large-video slot does not keep pointing at a user who is
     * leaving the queue.
     */
    public void micCanceled(int uid) {
        if (largeUid == uid) {
            largeUid = 0;
        }
        removeSpeaker(uid);
    }

    /**
     * Ignores ids that are already queued, so teacherSpeaker or mineSpeaker are assigned only for
     * a new entry; the teacher check comes first, so a teacher who is also the session user sets
     * only teacherSpeaker.
     */
    private void addSpeaker(Speaker speaker) {
        if (!isInSpeakingUserList(speaker.getId())) {
            speakingUserList.add(speaker);
            if (speaker.getId() == teacherId) {
                teacherSpeaker = speaker;
            } else if (speaker.getId() == UserSession.getInstance().getUserId()) {
                mineSpeaker = speaker;
            }
        }
    }

    /**
     * Removes only the first entry with uid, then stops. It clears mineSpeaker and currSpeaker
     * when they have that id and leaves teacherSpeaker as it is.
     */
    private void removeSpeaker(int uid) {
        if (CollectionUtils.isEmpty(speakingUserList)) {
            return;
        }
        for (Speaker speaker : speakingUserList) {
            if (speaker.getId() == uid) {
                speakingUserList.remove(speaker);
                if (mineSpeaker != null && mineSpeaker.getId() == uid) {
                    mineSpeaker = null;
                }
                if (currSpeaker != null && currSpeaker.getId() == uid) {
                    currSpeaker = null;
                }
                break;
            }
        }
    }

    /**
     * Linear scan by id; a null or empty list counts as not present.
     */
    private boolean isInSpeakingUserList(int uid) {
        if (CollectionUtils.isEmpty(speakingUserList)) {
            return false;
        }
        for (Speaker speaker : speakingUserList) {
            if (speaker.getId() == uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the mineSpeaker field as last set by addSpeaker, removeSpeaker or closeMicQueue.
     */
    public int getMineMicStatus() {
        return getSpeakerMicStatus(mineSpeaker);
    }

    /**
     * Trace: mic not open gives 1. Free mode gives 0 with no speaker, 21 or 20 when it has audio
     * permission (audio open or closed), and 2 without permission. Scramble mode always gives 0.
     * Otherwise, in order mode, it gives 10 with no speaker, 2 without permission, or else the
     * queue status, such as 11 after micApplied or 12 after micApproved.
     */
    public int getSpeakerMicStatus(Speaker speaker) {
        if (!isMicOpen()) {
            return 1;
        }
        if (micMode == MIC_MODE_FREE_MIC) {
            if (speaker == null) {
                return 0;
            }
            if (speaker.hasAudioPermission()) {
                return speaker.isAudioOpen() ? 21 : 20;
            } else {
                return 2;
            }
        }
        if (micMode == MIC_MODE_SCRAMBLE_MIC) {
            return 0;
        }
        if (speaker == null) {
            return 10;
        }
        if (!speaker.hasAudioPermission()) {
            return 2;
        }
        return speaker.getMicQueueStatus();
    }

    public void openMicQueue() {
        isMicrophoneQueueOpen = true;
    }

    /**
     * Drops every type-2 speaker while keeping the others, clears mineSpeaker and currSpeaker
     * whatever their type, and frees the large-video slot only when a student layout shows someone
     * other than the teacher.
     */
    public void closeMicQueue() {
        isMicrophoneQueueOpen = false;
        for (Speaker speaker : speakingUserList) {
            if (speaker.getType() == 2) {
                speakingUserList.remove(speaker);
            }
        }
        mineSpeaker = null;
        currSpeaker = null;
        if (videoStyle == VIDEO_STYLE_STUDENT_ON_LARGE_VIDEO &&
                !isTeacher(largeUid)) {
            largeUid = 0;
        }
    }

    /**
     * Empties the whole queue, the teacher's entry included, but keeps teacherSpeaker and
     * largeUid.
     */
    public void micCancelAll() {
        speakingUserList.clear();
        mineSpeaker = null;
        currSpeaker = null;
    }

    /**
     * Student switches touch only a queued Speaker with that id and are ignored otherwise; the
     * teacher path requires teacherSpeaker to be set.
     */
    public void videoSwitchChanged(int userId, boolean isApply) {
        if (!isTeacher(userId)) {
            for (Speaker speaker : speakingUserList) {
                if (speaker.getId() == userId) {
                    speaker.setVideoOpen(isApply);
                    break;
                }
            }
        } else {
            teacherSpeaker.setVideoOpen(isApply);
        }
    }

    /**
     * Turning video mic off switches video off for type-2 speakers only; turning it on changes no
     * speaker's flags.
     */
    public void onVideoMicEvent(boolean isVideoMicOpen) {
        this.isVideoMicOpen = isVideoMicOpen;
        if (!isVideoMicOpen) {
            for (Speaker speaker : speakingUserList) {
                if (speaker.getType() == 2) {
                    speaker.setVideoOpen(false);
                }
            }
        }
    }

    public boolean isTeacherInBigVideo() {
        return largeUid == teacherId;
    }

    /**
     * The teacher path writes to teacherSpeaker directly and requires it to be non-null; for
     * anyone else, an uid not in the queue is ignored.
     */
    public void onDeviceEvent(int uid, boolean isAudioOpen, boolean isVideoOpen) {
        if (isTeacher(uid)) {
            // 权限与开关是分开的
            teacherSpeaker.setAudioOpen(isAudioOpen);
            teacherSpeaker.setVideoOpen(isVideoOpen);
        } else {
            Speaker speaker = getSpeakerByUid(uid);
            if (speaker != null) {
                speaker.setAudioOpen(isAudioOpen);
                speaker.setVideoOpen(isVideoOpen);
            }
        }
    }

    /**
     * True only while the queue is open and the current speaker has video on and is not type 15.
     */
    public boolean isCurrentSpeakVideoOpen() {

        return isMicrophoneQueueOpen && currSpeaker != null && currSpeaker.isVideoOpen() &&
                currSpeaker.getType() != 15;
    }

    /**
     * Reads the currSpeaker field directly, so in scramble mode it can be true for a type-15
     * speaker that getCurrSpeaker hides.
     */
    public boolean isSelfSpeaker() {
        return currSpeaker != null && currSpeaker.getId() == UserSession.getInstance().getUserId();
    }

    /**
     * In scramble mode a type-15 current speaker is reported as null; other modes return the field
     * unchanged.
     */
    public Speaker getCurrSpeaker() {
        if (MIC_MODE_SCRAMBLE_MIC == micMode) {
            return (currSpeaker != null && currSpeaker.getType() == 15) ? null : currSpeaker;
        }
        return currSpeaker;
    }

    /**
     * Defines the field order that both the Parcel constructor and readFromParcel must follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.room_id);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.startDuration);
        dest.writeLong(this.latestMessageId);
        dest.writeLong(this.latestStrokeId);
        dest.writeLong(this.latestTopMessageId);
        dest.writeInt(this.userCount);
        dest.writeInt(this.teacherId);
        dest.writeByte(this.micApplyPause ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMicrophoneQueueOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVideoMicOpen ? (byte) 1 : (byte) 0);
        dest.writeInt(this.videoStyle);
        dest.writeInt(this.largeUid);
        // Each Speaker is written inline here, and teacherSpeaker, mineSpeaker and currSpeaker are
        // written again below, so after unparcelling those three are separate objects, not the
        // instances held in speakingUserList.
        dest.writeTypedList(this.speakingUserList);
        dest.writeParcelable(this.teacherSpeaker, flags);
        dest.writeParcelable(this.mineSpeaker, flags);
        dest.writeParcelable(this.currSpeaker, flags);
        dest.writeInt(this.micMode);
        dest.writeInt(this.micTime);
        dest.writeInt(this.micTimeRemain);
        dest.writeList(this.micStatusList);
        dest.writeParcelable(this.question, flags);
        dest.writeParcelable(this.questionSummary, flags);
        dest.writeSerializable(this.groupInfoMap);
        dest.writeList(this.bizAttrs);
        dest.writeByte(this.banAllMessage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMineChatBanned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userCountContainByTruman ? (byte) 1 : (byte) 0);
        dest.writeInt(this.currUid);
        dest.writeList(this.myAnswer);
    }

    /**
     * Overwrites this instance in place with the same read order as the Parcel constructor and
     * also leaves speakingUserList as a plain ArrayList.
     */
    public void readFromParcel(Parcel source) {
        this.room_id = source.readInt();
        this.startTime = source.readLong();
        this.endTime = source.readLong();
        this.startDuration = source.readInt();
        this.latestMessageId = source.readLong();
        this.latestStrokeId = source.readLong();
        this.latestTopMessageId = source.readLong();
        this.userCount = source.readInt();
        this.teacherId = source.readInt();
        this.micApplyPause = source.readByte() != 0;
        this.isMicrophoneQueueOpen = source.readByte() != 0;
        this.isVideoMicOpen = source.readByte() != 0;
        this.videoStyle = source.readInt();
        this.largeUid = source.readInt();
        this.speakingUserList = source.createTypedArrayList(Speaker.CREATOR);
        this.teacherSpeaker = source.readParcelable(Speaker.class.getClassLoader());
        this.mineSpeaker = source.readParcelable(Speaker.class.getClassLoader());
        this.currSpeaker = source.readParcelable(Speaker.class.getClassLoader());
        this.micMode = source.readInt();
        this.micTime = source.readInt();
        this.micTimeRemain = source.readInt();
        this.micStatusList = new ArrayList<>();
        source.readList(this.micStatusList, MicStatus.class.getClassLoader());
        this.question = source.readParcelable(VideoQuestion.class.getClassLoader());
        this.questionSummary = source.readParcelable(VideoQuestionSummary.class.getClassLoader());
        this.groupInfoMap = (HashMap) source.readSerializable();
        this.bizAttrs = new ArrayList<>();
        source.readList(this.bizAttrs, BizAttr.class.getClassLoader());
        this.banAllMessage = source.readByte() != 0;
        this.isMineChatBanned = source.readByte() != 0;
        this.userCountContainByTruman = source.readByte() != 0;
        this.currUid = source.readInt();
        this.myAnswer = new ArrayList<>();
        source.readList(this.myAnswer, Integer.class.getClassLoader());
    }


}
