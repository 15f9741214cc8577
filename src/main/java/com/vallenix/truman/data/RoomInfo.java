/*
 * Keeps client-side state for one live room: class details, online presence, and a speaking queue
 * ("mic queue") with the local user's place in it. Room events call userEnter/userQuit,
 * micApplied/micApproved/micCanceled and closeMicQueue/openMicQueue, and these all change shared
 * state: micQueue, currMicUserId, myMicStatus, isTeacherOnline and onlineUserCount. setCurrUid
 * should run before mic events, since the local user's status changes only when an event's uid
 * matches currUid. The whole state can be passed as a Parcelable, whose write and read order must
 * match.
 */
package com.vallenix.truman.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 一些提供给外部存储的room的信息 包含麦序信息等
 */
public class RoomInfo implements Parcelable {

    private static final String TAG = "RoomInfo";
    // 其它异常
    public static final int MIC_STATUS_UNAVAILABILITY = 999;
    // 麦序中没有我
    public static final int MIC_STATUS_IDLE = 10;
    // 我申请了
    public static final int MIC_STATUS_APPLY = 20;
    // server返回了申请的结果,麦序位置还没有到
    public static final int MIC_STATUS_APPLIED = 25;
    // 我上麦了
    public static final int MIC_STATUS_APPROVED = 30;
    // 麦序关闭了
    public static final int MIC_STATUS_QUEUE_CLOSE = 60;


    /***********
     * classInfo
     **********/
    private int roomId;
    /**
     * isClassStart treats any value above 0 as started, so 0 and negatives mean not started.
     */
    private long startTime;
    private long latestMessageId;
    private long latestStrokeId;
    private int teacherId;
    private String teacherName;
    /**
     * The local user's id. isCurrUser compares event uids against it to decide whether myMicStatus
     * changes.
     */
    private int currUid;
    private boolean isTeacherOnline = false;
    /**
     * Starts as an empty list so isAssistant works before setAssistantList is called.
     */
    private List<Integer> assistantList = new ArrayList<Integer>();  // 助教列表
    private int onlineUserCount = 0;
    /**
     * When true, userEnter and userQuit leave onlineUserCount unchanged, so the count comes only
     * from setOnlineUserCount.
     */
    private boolean userCountContainByTruman = false;

    /**********
     * micInfo
     **********/
    private ArrayList<UserInfo> micQueue = new ArrayList<UserInfo>();
    /**
     * 0 means no current speaker. getMicCurrUserId fills it lazily from the head of micQueue.
     */
    private int currMicUserId;
    // 麦状态是否关闭了
    private boolean isMicQueueClosed = false;
    // 当前用户的麦序状态
    private int myMicStatus = MIC_STATUS_IDLE;
    private int micTime;
    private int micTimeRemain;


    /**
     * Logs each construction. The Parcel constructor does not log.
     */
    public RoomInfo() {
        Log.d(TAG, "RoomInfo constructor");
    }


    public List<Integer> getAssistantList() {
        return assistantList;
    }

    public void setAssistantList(List<Integer> assistantList) {
        this.assistantList = assistantList;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }

    // 麦上是否有用户
    public boolean isMicBusy() {
        // Goes through getMicCurrUserId, so calling this may promote the queue head to current
        // speaker.
        return getMicCurrUserId() != 0;
    }

    // 得到当前正在说话的id
    public int getMicCurrUserId() {
        // If nobody is cached, adopts the first queued user and keeps that id. For example, with
        // queue [42, 7] and currMicUserId 0, this returns 42 and stores 42. An empty queue leaves
        // 0.
        if (currMicUserId != 0) {
            return currMicUserId;
        } else {
            if (micQueue.size() > 0) {
                currMicUserId = micQueue.get(0).getId();
            }
            return currMicUserId;
        }
    }

    /**
     * Searches the queue and stops at the first match. An unknown uid leaves nickname null, so the
     * fallback applies and the result is never null or empty.
     */
    public String getMicNickname(int uid) {
        String nickname = null;
        for (UserInfo userInfo : micQueue) {
            if (userInfo.getId() == uid) {
                nickname = userInfo.getNickname();
                break;
            }
        }
        // If the nickname is empty, the uid in decimal is used instead, e.g. 1234 gives "1234".
        if (TextUtils.isEmpty(nickname)) {
            nickname = uid + "";
        }
        return nickname;
    }

    public ArrayList<UserInfo> getMicQueue() {
        return micQueue;
    }

    public void setMicQueue(ArrayList<UserInfo> micQueue) {
        this.micQueue = micQueue;
    }

    /**
     * Guards against a null list, which setMicQueue can supply.
     */
    public int getMicQueueSize() {
        if (micQueue == null) {
            return 0;
        }
        return micQueue.size();
    }

    public boolean isUserCountContainByTruman() {
        return userCountContainByTruman;
    }

    public void setUserCountContainByTruman(boolean isContain) {
        this.userCountContainByTruman = isContain;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    // 根据classInfos的time返回classInfo有没有开始
    public boolean isClassStart() {
        return startTime > 0;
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

    public boolean isTeacherOnline() {
        return isTeacherOnline;
    }

    /**
     * Until setTeacherId is called, teacherId is 0, so isTeacher(0) is true.
     */
    public boolean isTeacher(int uid) {
        return teacherId == uid;
    }

    public boolean isAssistant(int uid) {
        // The int uid is autoboxed, so this is List.contains(Object), a lookup by value.
        return assistantList.contains(uid);
    }

    public void setTeacherOnline(boolean isTeacherOnline) {
        this.isTeacherOnline = isTeacherOnline;
    }

    public boolean isMicQueueClosed() {
        return isMicQueueClosed;
    }

    public void setMicQueueClosed(boolean isMicQueueClosed) {
        Log.d(TAG, "setMicQueueClosed isMicQueueClosed:" + isMicQueueClosed);
        // Delegates so that closing also clears the queue and current speaker, and opening resets
        // myMicStatus to MIC_STATUS_IDLE.
        if (isMicQueueClosed) {
            closeMicQueue();
        } else {
            openMicQueue();
        }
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

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getCurrUid() {
        return currUid;
    }

    public void setCurrUid(int uid) {
        this.currUid = uid;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setOnlineUserCount(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    /**
     * myMicStatus moves to MIC_STATUS_APPLIED in micApplied (unless already approved), to
     * MIC_STATUS_APPROVED in micApproved, and back to MIC_STATUS_IDLE in micCanceled, micCancelAll
     * and openMicQueue. closeMicQueue sets MIC_STATUS_UNAVAILABILITY.
     */
    public int getMyMicStatus() {
        return myMicStatus;
    }

    public void setMyMicStatus(int myMicStatus) {
        this.myMicStatus = myMicStatus;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Teacher detection happens inside userEnter by comparing against teacherId. The uid marks the
     * teacher online only if it equals teacherId.
     */
    public void teacherEnter(int uid) {
        userEnter(uid);
    }

    public void teacherQuit(int uid) {
        userQuit(uid);
    }

    /**
     * Marks the teacher online when the uid matches, and counts the user only when the count is
     * not supplied externally.
     */
    public void userEnter(int uid) {
        if (teacherId == uid) {
            isTeacherOnline = true;
        }
        if (!userCountContainByTruman) {
            onlineUserCount++;
        }
    }

    /**
     * Clears the current speaker and removes the user's queue entry before adjusting the count, so
     * a speaker who leaves frees the mic at once.
     */
    public void userQuit(int uid) {
        if (teacherId == uid) {
            isTeacherOnline = false;
        }
        if (currMicUserId == uid) {
            currMicUserId = 0;
        }
        if (isMicQueueContains(uid)) {
            micQueueRemove(uid);
        }
        if (!userCountContainByTruman) {
            // Clamped at 0. A quit arriving with a count of 0 gives -1, which is reset to 0.
            onlineUserCount--;
            if (onlineUserCount < 0) {
                onlineUserCount = 0;
            }
        }
    }

    /**********
     * mic service
     **********/

    // 申请
    public void micApplied(int uid, byte[] nickname) {
        // Decodes the bytes with the platform default charset.
        micApplied(uid, new String(nickname));
    }

    /**
     * A repeated apply from a queued uid keeps the original entry and its nickname. The local user
     * already approved stays MIC_STATUS_APPROVED.
     */
    public void micApplied(int uid, String nickName) {
        if (isCurrUser(uid)) {
            if (MIC_STATUS_APPROVED != myMicStatus) {
                myMicStatus = MIC_STATUS_APPLIED;
            }
        }
        if (!isMicQueueContains(uid)) {
            micQueueAdd(uid, nickName);
        }
    }

    // 同意申请,当前用户id
    public void micApproved(int uid, String nickName) {
        // A teacher or assistant uid returns before any state changes.
        if (isTeacher(uid) || isAssistant(uid)) {
            // 助教老师不用上麦的
            return;
        }
        if (isCurrUser(uid)) {
            myMicStatus = MIC_STATUS_APPROVED;
        }
        // Set even when the uid is not in the queue. Only the nickname refresh depends on finding
        // an entry.
        currMicUserId = uid;
        for (UserInfo queueUser : micQueue) {
            if (queueUser.getId() == uid) {
                // to upgrade the nickname
                queueUser.setNickname(nickName);
                break;
            }
        }

    }

    // 取消（拒绝）申请
    public void micCanceled(int uid) {
        // Resets the local status only for the local user, and drops the uid as speaker and from
        // the queue.
        if (isCurrUser(uid)) {
            myMicStatus = MIC_STATUS_IDLE;
        }
        if (currMicUserId == uid) {
            currMicUserId = 0;
        }
        micQueueRemove(uid);
    }

    // 关闭麦序
    public void closeMicQueue() {
        // Empties the queue and clears the speaker, so getMicCurrUserId returns 0 until new
        // applies arrive.
        isMicQueueClosed = true;
        micQueue.clear();
        currMicUserId = 0;
        myMicStatus = MIC_STATUS_UNAVAILABILITY;
    }

    //打开麦序
    public void openMicQueue() {
        // Does not restore any earlier queue. The queue stays as closeMicQueue left it.
        isMicQueueClosed = false;
        myMicStatus = MIC_STATUS_IDLE;
    }

    // 取消所有麦序(自己下麦)
    public void micCancelAll() {
        // Unlike closeMicQueue, leaves isMicQueueClosed unchanged and sets the local status to
        // MIC_STATUS_IDLE.
        micQueue.clear();
        currMicUserId = 0;
        myMicStatus = MIC_STATUS_IDLE;
    }

    private boolean isCurrUser(int uid) {
        return currUid == uid;
    }

    private boolean isMicQueueContains(int uid) {
        boolean result = false;
        for (UserInfo userInfo : micQueue) {
            if (userInfo.getId() == uid) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void micQueueAdd(int uid, String nickName) {
        UserInfo user = new UserInfo(uid, nickName);
        micQueue.add(user);
    }

    /**
     * Clears the current speaker if it is this uid, then removes the first matching entry. Returns
     * that entry, or null if none matched.
     */
    private UserInfo micQueueRemove(int uid) {

        if (uid == currMicUserId) {
            currMicUserId = 0;
        }

        for (UserInfo userInfo : micQueue) {
            if (userInfo.getId() == uid) {
                // Removing inside the for-each loop is followed at once by a return, so the
                // iterator is never advanced after the list changes.
                micQueue.remove(userInfo);
                return userInfo;
            }
        }
        return null;
    }

    public static final Parcelable.Creator<RoomInfo> CREATOR = new Parcelable.Creator<RoomInfo>() {
        public RoomInfo createFromParcel(Parcel source) {
            return new RoomInfo(source);
        }

        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeLong(this.latestMessageId);
        dest.writeLong(this.latestStrokeId);
        dest.writeInt(this.roomId);
        dest.writeInt(this.teacherId);
        dest.writeString(this.teacherName);
        dest.writeByte(this.isTeacherOnline ? (byte) 1 : (byte) 0);
        dest.writeList(this.assistantList);
        dest.writeInt(this.onlineUserCount);
        dest.writeByte((byte) (this.userCountContainByTruman ? 1 : 0));
        dest.writeTypedList(micQueue);
        dest.writeInt(this.currMicUserId);
        dest.writeByte((byte) (this.isMicQueueClosed ? 1 : 0));
        dest.writeInt(this.currUid);
        dest.writeInt(this.myMicStatus);
        dest.writeInt(this.micTime);
        dest.writeInt(this.micTimeRemain);
    }

    protected RoomInfo(Parcel in) {
        this.startTime = in.readLong();
        this.latestMessageId = in.readLong();
        this.latestStrokeId = in.readLong();
        this.roomId = in.readInt();
        this.teacherId = in.readInt();
        this.teacherName = in.readString();
        this.isTeacherOnline = in.readByte() != 0;
        // A fresh list is needed because readList appends into the list it is given.
        this.assistantList = new ArrayList<Integer>();
        in.readList(this.assistantList, Integer.class.getClassLoader());
        this.onlineUserCount = in.readInt();
        this.userCountContainByTruman = in.readByte() != 0;
        // Rebuilt through UserInfo.CREATOR, so UserInfo must be Parcelable.
        this.micQueue = in.createTypedArrayList(UserInfo.CREATOR);
        this.currMicUserId = in.readInt();
        this.isMicQueueClosed = in.readByte() != 0;
        this.currUid = in.readInt();
        this.myMicStatus = in.readInt();
        this.micTime = in.readInt();
        this.micTimeRemain = in.readInt();
    }

}
