/*
 * Turns engine events into android.os.Message objects on a Handler supplied by the caller, so that
 * they are handled on that Handler's thread. Each CALLBACK_ON_* constant is used as a message's
 * what code. Scalar payloads go into arg1 and arg2 or are boxed into obj, and objects such as
 * RoomInfo or Stroke go into obj. The room id from the latest onRoomInfo is stored and used to
 * drop microphone and user-quit events for other rooms, and those events are dropped until a room
 * is known. onUploadLog works apart from the Handler: it adds client information to a JSON payload
 * and posts it to the statistics API.
 */
package com.vallenix.truman.engine;

import android.os.Handler;
import android.util.Log;

import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.truman.data.RoomInfo;
import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.truman.data.UserEntry;

import java.util.Map;

import com.vallenix.android.module.video.api.VideoStatisticsApi;

import unnamed.IoScheduler;
import unnamed.JsonUtils;
import unnamed.StringUtils;

public class Callback {

    private static final String TAG = Callback.class.getSimpleName();

    /**
     * These are Message what codes, and each must stay distinct so that a receiver can tell the
     * events apart.
     */
    public static final int CALLBACK_ON_CONNECTED = 1;
    public static final int CALLBACK_ON_RUN_ASYNC = 2;
    public static final int CALLBACK_ON_START_CLASS = 5;
    public static final int CALLBACK_ON_END_CLASS = 6;
    public static final int CALLBACK_ON_ROOM_INFO = 10;
    public static final int CALLBACK_ON_USER_ENTER_ROOM = 11;
    public static final int CALLBACK_ON_USER_QUIT_ROOM = 12;
    public static final int CALLBACK_ON_SYNC_USER_COUNT = 13;
    public static final int CALLBACK_ON_MEDIA_INFO = 21;
    public static final int CALLBACK_ON_SYNC_MEDIA = 22;
    public static final int CALLBACK_ON_KEYNOTE_INFO = 25;
    public static final int CALLBACK_ON_PAGE_TO = 26;
    public static final int CALLBACK_ON_SYNC_STROKE = 27;
    public static final int CALLBACK_ON_ERASE_STROKE = 28;
    public static final int CALLBACK_ON_CHAT_MESSAGE = 29;

    public static final int CALLBACK_ON_MIC_APPLIED = 40;
    public static final int CALLBACK_ON_MIC_APPROVED = 41;
    public static final int CALLBACK_ON_MIC_CANCELED = 42;
    public static final int CALLBACK_ON_MIC_QUEUE_CLOSED = 43;
    public static final int CALLBACK_ON_MIC_QUEUE_OPEND = 44;
    public static final int CALLBACK_ON_MIC_CANCEL_ALL = 45;
    public static final int CALLBACK_ON_MIC_SET_TIME = 46;
    public static final int CALLBACK_ON_STATISTICS = 980;
    public static final int CALLBACK_ON_DATA_LOADING = 51;
    public static final int CALLBACK_ON_DATA_LOADED = 52;

    public static final int CALLBACK_ON_ERROR = 999;

    /**
     * This may be null, and most methods then only log. The statistics, async and data-loading
     * methods use it directly, so they need a non-null handler.
     */
    private Handler handler;
    /**
     * This stays zero until onRoomInfo runs with a handler present, and isCurrRoom treats zero as
     * no room.
     */
    private int roomId;

    public Callback(Handler handler) {
        this.handler = handler;
    }

    public void onConnected() {
        Log.d(TAG, "onConnected");
        if (handler != null) {
            handler.obtainMessage(CALLBACK_ON_CONNECTED).sendToTarget();
        }
    }

    void onPageTo(int page) {
        Log.d(TAG, "OnPageTo");
        if (handler != null) {
            // The int is autoboxed into an Integer in obj instead of being placed in arg1.
            handler.obtainMessage(CALLBACK_ON_PAGE_TO, page).sendToTarget();
        }
    }

    void onStartClass(long t) {
        Log.d(TAG, "onStartClass");
        if (handler != null) {
            handler.obtainMessage(CALLBACK_ON_START_CLASS, t).sendToTarget();
        }
    }

    void onEndClass() {
        Log.d(TAG, "onEndClass");
        if (handler != null) {
            handler.obtainMessage(CALLBACK_ON_END_CLASS).sendToTarget();
        }
    }

    void onError(int code) {
        Log.d(TAG, "onError: " + code);
        if (handler != null) {
            handler.obtainMessage(CALLBACK_ON_ERROR, code).sendToTarget();
        }
    }

    void onRoomInfo(RoomInfo info) {
        Log.d(TAG, "onRoomInfo");
        if (handler != null) {
            // The room is stored only when a handler exists, so with a null handler every
            // room-filtered event stays blocked.
            roomId = info.getRoomId();
            handler.obtainMessage(CALLBACK_ON_ROOM_INFO, info).sendToTarget();
        }
    }

    void onKeynoteInfo(KeynoteInfo info) {
        Log.d(TAG, "onKeynoteInfo");
        if (handler != null) {
            handler.obtainMessage(CALLBACK_ON_KEYNOTE_INFO, info).sendToTarget();
        }
    }

    void onSyncStroke(Stroke s) {
        Log.d(TAG, "onSyncStroke");
        if (handler != null) {
            handler.obtainMessage(CALLBACK_ON_SYNC_STROKE, s).sendToTarget();
        }
    }

    void onEraseStroke(int id) {
        Log.d(TAG, "onEraseStroke");
        if (handler != null) {
            handler.obtainMessage(CALLBACK_ON_ERASE_STROKE, id).sendToTarget();
        }
    }

    void onChatMessagedRecieved(Message em) {
        Log.d(TAG, "onChatMessagedRecieved");
        if (handler != null) {
            handler.obtainMessage(CALLBACK_ON_CHAT_MESSAGE, em).sendToTarget();
        }
    }

    void onUserEntered(UserEntry u, int roomId) {
        Log.d(TAG, "onUserEntered");
        if (handler != null) {
            // arg1 carries the user id and arg2 the room id. Unlike the quit event, this one is
            // not filtered by room.
            handler.obtainMessage(CALLBACK_ON_USER_ENTER_ROOM, u.getId(), roomId).sendToTarget();
        }
    }

    void onUserQuitted(int userId, int roomId) {
        // Events for other rooms, or events that arrive before any room info, are dropped without
        // logging.
        if (isCurrRoom(roomId)) {
            Log.d(TAG, "onUserQuitted");
            if (handler != null) {
                handler.obtainMessage(CALLBACK_ON_USER_QUIT_ROOM, userId, roomId).sendToTarget();
            }
        }
    }

    void onSyncUserCount(int count) {
        Log.d(TAG, "onSyncUserCount: " + count);
        if (handler != null) {
            handler.obtainMessage(CALLBACK_ON_SYNC_USER_COUNT, count).sendToTarget();
        }
    }

    void onMediaInfo(MediaInfo info) {
        Log.d(TAG, "onMediaInfo");
        if (handler != null) {
            handler.obtainMessage(CALLBACK_ON_MEDIA_INFO, info).sendToTarget();
        }
    }

    void onSyncMedia() {
        Log.d(TAG, "onUserQuitted");
        if (handler != null) {
            handler.obtainMessage(CALLBACK_ON_SYNC_MEDIA).sendToTarget();
        }
    }

    void onMicrophoneApplied(int userId, int roomId, byte[] name) {
        if (isCurrRoom(roomId)) {
            Log.d(TAG, "onMicrophoneApplied");
            if (handler != null) {
                // The name bytes are decoded with the platform default charset and sent in obj.
                handler.obtainMessage(CALLBACK_ON_MIC_APPLIED, userId, roomId,
                        new String(name)).sendToTarget();
            }
        }
    }

    /**
     * There is no room check here, so cancellations from any room are forwarded.
     */
    void onMicrophoneCanceled(int userId, int roomId) {
        Log.d(TAG, "onMicrophoneCanceled");
        if (handler != null) {
            handler.obtainMessage(CALLBACK_ON_MIC_CANCELED, userId, roomId).sendToTarget();
        }
    }

    void onMicrophoneApproved(int userId, int roomId, byte[] name) {
        if (isCurrRoom(roomId)) {
            Log.d(TAG, "onMicrophoneApproved");
            if (handler != null) {
                handler.obtainMessage(CALLBACK_ON_MIC_APPROVED, userId, roomId,
                        new String(name)).sendToTarget();
            }
        }
    }

    void onMicrophoneQueueOpened(int roomId) {
        if (isCurrRoom(roomId)) {
            Log.d(TAG, "onMicrophoneQueueOpened");
            if (handler != null) {
                handler.obtainMessage(CALLBACK_ON_MIC_QUEUE_OPEND).sendToTarget();
            }
        }
    }

    void onMicrophoneQueueClosed(int roomId) {
        if (isCurrRoom(roomId)) {
            Log.d(TAG, "onMicrophoneQueueClosed");
            if (handler != null) {
                handler.obtainMessage(CALLBACK_ON_MIC_QUEUE_CLOSED).sendToTarget();
            }
        }
    }

    void onMicrophoneCancelAll(int roomId) {
        if (isCurrRoom(roomId)) {
            Log.d(TAG, "onMicrophoneCancelAll");
            if (handler != null) {
                handler.obtainMessage(CALLBACK_ON_MIC_CANCEL_ALL).sendToTarget();
            }
        }
    }

    void onMicrophoneTimeChange(int time) {
        // The stored room is compared with itself, so the check passes whenever any room is known.
        if (isCurrRoom(roomId)) {
            Log.d(TAG, "onMicrophoneTimeChage");
            if (handler != null) {
                handler.obtainMessage(CALLBACK_ON_MIC_SET_TIME, time).sendToTarget();
            }
        }
    }

    private boolean isCurrRoom(int roomId) {
        // For example, a stored 0 with an incoming 0 gives false, and a stored 7 with an incoming
        // 7 gives true.
        return this.roomId != 0 && this.roomId == roomId;
    }

    void onNetStatistics(int avgRxSpeed, int currRxSpeed, int avgTxSpeed,
                         int currTxSpeed, int lostRate) {
        // The current receive speed is divided by 256, so 512 becomes 2.0.
        Float currRx = Float.valueOf((float) (currRxSpeed * 1.0 / 256));
        android.os.Message msg = handler.obtainMessage(CALLBACK_ON_STATISTICS);
        msg.obj = currRx;
        msg.sendToTarget();
    }

    void onRunAsync(long callbackId) {
        android.os.Message msg = handler.obtainMessage(CALLBACK_ON_RUN_ASYNC);
        // The long id is boxed into a Long in obj.
        msg.obj = callbackId;
        msg.sendToTarget();
    }

    void onDataLoading() {
        // The message is delayed by 1000 ms, so it only arrives if onDataLoaded has not removed it
        // within a second.
        handler.sendEmptyMessageDelayed(CALLBACK_ON_DATA_LOADING, 1000);
    }

    void onDataLoaded() {
        // The pending loading message is removed first, so a late loading event cannot follow the
        // loaded event.
        handler.removeMessages(CALLBACK_ON_DATA_LOADING);
        handler.sendEmptyMessage(CALLBACK_ON_DATA_LOADED);
    }

    public void onUploadLog(byte[] extra) {
        // The bytes are decoded with the default charset, and an empty payload is skipped.
        String extraString = new String(extra);
        if (!StringUtils.isEmpty(extraString)) {
            // The JSON is parsed into a Map so that clientBasicInfo can be added before it is
            // serialized again.
            Map<String, Object> params = JsonUtils.getGson().fromJson(extraString, Map.class);
            params.put("clientBasicInfo", VideoStatisticsApi.buildClientBasicInfo());
            String json = JsonUtils.getSerializingGson().toJson(params);
            // The post is fire-and-forget: subscribe is called with no consumers, and nothing
            // waits for the result.
            VideoStatisticsApi.getInstance().postStatistics(json).observeOn(IoScheduler.getScheduler()).subscribe();
        }
    }

}
