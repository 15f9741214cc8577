/*
 * Sends video-related remote log events through static methods. Each call builds a new label map,
 * so calls share no state. The tag is "webrtc_video" for most events, "mp4_video" for the MP4
 * player and "webrtc_sdk_callback" for SDK callbacks.
 */
package unnamed;

import com.vallenix.android.module.video.ketang.data.KeTangExercise;
import com.vallenix.android.module.video.ketang.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

public class VideoStatisticsLogger {

    /**
     * For example, logVideoLoadSuccess(true, 42) sends play_type=live and episode_id=42 with the
     * message "video load data success".
     */
    public static void logVideoLoadSuccess(boolean isLive, long episodeId) {
        Map<String, String> labels = new HashMap<>();
        // The boolean becomes "live" when true and "offline" when false; the same mapping is used
        // in each method that takes isLive.
        labels.put("play_type", isLive ? "live" : "offline");
        labels.put("episode_id", String.valueOf(episodeId));
        RemoteLogger.getInstance().log("webrtc_video", labels, "video load data success");
    }

    /**
     * Has the same labels as the success event plus msg, which holds the caller's failure text.
     */
    public static void logVideoLoadFailure(boolean isLive, long episodeId, String msg) {
        Map<String, String> labels = new HashMap<>();
        labels.put("play_type", isLive ? "live" : "offline");
        labels.put("episode_id", String.valueOf(episodeId));
        labels.put("msg", msg);
        RemoteLogger.getInstance().log("webrtc_video", labels, "video load data failed");
    }

    /**
     * Has the same labels as the load events, with a message marking successful room entry.
     */
    public static void logEnterRoomSuccess(boolean isLive, long episodeId) {
        Map<String, String> labels = new HashMap<>();
        labels.put("play_type", isLive ? "live" : "offline");
        labels.put("episode_id", String.valueOf(episodeId));
        RemoteLogger.getInstance().log("webrtc_video", labels, "video enter room success");
    }

    /**
     * Has no msg label, so only the play type and episode are recorded.
     */
    public static void logEnterRoomFailure(boolean isLive, long episodeId) {
        Map<String, String> labels = new HashMap<>();
        labels.put("play_type", isLive ? "live" : "offline");
        labels.put("episode_id", String.valueOf(episodeId));
        RemoteLogger.getInstance().log("webrtc_video", labels, "video enter room failed");
    }

    /**
     * The engine failure carries the caller's message under msg.
     */
    public static void logInitEngineFailure(boolean isLive, long episodeId, String msg) {
        Map<String, String> labels = new HashMap<>();
        labels.put("play_type", isLive ? "live" : "offline");
        labels.put("episode_id", String.valueOf(episodeId));
        labels.put("msg", msg);
        RemoteLogger.getInstance().log("webrtc_video", labels, "init engine failed");
    }

    /**
     * The exception text is the only label.
     */
    public static void logPdfBitmapFailure(String e) {
        Map<String, String> labels = new HashMap<>();
        labels.put("exception_msg", e);
        RemoteLogger.getInstance().log("webrtc_video", labels, "create pdf bitmap failed");
    }

    /**
     * Records the episode, biz id and biz type under labels that start with "video_".
     */
    public static void logProhibitFavorite(long episodeId, long bizId, int bizType) {
        Map<String, String> labels = new HashMap<>();
        labels.put("video_episode_id", String.valueOf(episodeId));
        labels.put("video_biz_id", String.valueOf(bizId));
        labels.put("video_biz_type", String.valueOf(bizType));
        RemoteLogger.getInstance().log("webrtc_video", labels, "prohibit favorite episode");
    }

    /**
     * The type string is the only label, under the message "OnStudentEndExercise".
     */
    public static void logStudentEndExercise(String type) {
        Map<String, String> labels = new HashMap<>();
        labels.put("type", type);
        RemoteLogger.getInstance().log("webrtc_video", labels, "OnStudentEndExercise");
    }

    public static void logExerciseResult(KeTangExercise exercise) {
        Map<String, String> labels = new HashMap<>();
        // The whole exercise is serialized to JSON and stored as a single label value.
        labels.put("exercise", JsonUtils3.toJson(exercise));
        RemoteLogger.getInstance().log("webrtc_video", labels, "GetExerciseResult Success");
    }

    public static void logStatisticsResult(Statistics statistics) {
        Map<String, String> labels = new HashMap<>();
        // Like the exercise log, the statistics object goes into one JSON label.
        labels.put("statistics", JsonUtils3.toJson(statistics));
        RemoteLogger.getInstance().log("webrtc_video", labels, "GetStatisticsResult Success");
    }

    /**
     * Sends the exception text together with the drawing cache's width and height, so a failing
     * screenshot can be matched to its size.
     */
    public static void logScreenshotException(String exceptionMsg,
                                              int drawingCacheWidth,
                                              int drawingCacheHeight) {
        Map<String, String> labels = new HashMap<>();
        labels.put("video_exception_msg", exceptionMsg);
        labels.put("video_drawing_cache_width", String.valueOf(drawingCacheWidth));
        labels.put("video_drawing_cache_height", String.valueOf(drawingCacheHeight));
        RemoteLogger.getInstance().log("webrtc_video", labels, "screenshot exception");
    }

    public static void logSdkCallback(long episodeId,
                                      String videoType,
                                      String callbackName,
                                      String callbackContent) {
        // Sent under its own tag; unlike the other events, the caller's callbackContent is the log
        // message and the callback name is a label.
        Map<String, String> labels = new HashMap<>();
        labels.put("episode_id", String.valueOf(episodeId));
        labels.put("video_type", videoType);
        labels.put("callback_name", callbackName);
        RemoteLogger.getInstance().log("webrtc_sdk_callback", labels, callbackContent);
    }

    /**
     * Records which large uid was looked up and the room info JSON at the time the speaker was
     * missing.
     */
    public static void logBigSpeakerNull(long episodeId, int uid, String roomInfoStr) {
        Map<String, String> labels = new HashMap<>();
        labels.put("episode_id", String.valueOf(episodeId));
        labels.put("large_uid", String.valueOf(uid));
        labels.put("room_info_json", roomInfoStr);
        RemoteLogger.getInstance().log("webrtc_video", labels, "big speaker is null");
    }

    /**
     * This and the following MP4 events use the "mp4_video" tag and label only the episode id,
     * plus error_message on failure.
     */
    public static void logMp4LoadSuccess(long episodeId) {
        Map<String, String> labels = new HashMap<>();
        labels.put("episode_id", String.valueOf(episodeId));
        RemoteLogger.getInstance().log("mp4_video", labels, "mp4 load data success");
    }

    public static void logMp4LoadFailure(long episodeId, String msg) {
        Map<String, String> labels = new HashMap<>();
        labels.put("episode_id", String.valueOf(episodeId));
        labels.put("error_message", msg);
        RemoteLogger.getInstance().log("mp4_video", labels, "mp4 load data failed");
    }

    public static void logMp4Prepared(long episodeId) {
        Map<String, String> labels = new HashMap<>();
        labels.put("episode_id", String.valueOf(episodeId));
        RemoteLogger.getInstance().log("mp4_video", labels, "mp4 prepared");
    }

    /**
     * The player's error text goes under error_message, the same key used by the MP4 load failure.
     */
    public static void logMp4Error(long episodeId, String msg) {
        Map<String, String> labels = new HashMap<>();
        labels.put("episode_id", String.valueOf(episodeId));
        labels.put("error_message", msg);
        RemoteLogger.getInstance().log("mp4_video", labels, "Mp4PlayerView onError");
    }
}
