/*
 * Gives the app one shared object for analytics calls. Most methods forward to the EventTracker
 * singleton with an event id and an optional string map. The category/action/label methods use
 * EventTracker's static logEvent with alternating key and value arguments. Zhuge events and user
 * identification go straight to ZhugeSDK with the application context. The three dimension getters
 * read the current course set, the user's quiz and the current course, and putUserProperties
 * copies them into a JSON object.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.uni.logic.CourseManager;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计打点：事件、点击、页面操作与接口错误，都交给 EventTracker 上报
 */
public class Statistics {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final Statistics INSTANCE = new Statistics();

    public static Statistics getInstance() {
        return INSTANCE;
    }

    public void logEvent(Context context, String eventId) {
        EventTracker.getInstance().onEvent(context, eventId);
    }

    /** e.g. ("video", "drag_progress_bar", "playback") */
    public void logEvent(String category, String action, String label) {
        logAction(category, action, label);
    }

    public void onEvent(Context context, String eventId) {
        EventTracker.getInstance().onEvent(context, eventId);
    }

    public void logClick(Context context, String eventId) {
        EventTracker.getInstance().logClick(context, eventId);
    }

    /** e.g. ("video", "open_chat", "live") */
    public void logAction(String category, String action, String label) {
        // The arguments after the category alternate key and value, so ("video", "open_chat",
        // "live") is sent as category video with action=open_chat and label=live.
        EventTracker.logEvent(category, "action", action, "label", label);
    }

    /** e.g. ("lecture_order_page", "edit_address", "") */
    public void logPageEvent(String page, String action, String label) {
        EventTracker.logEvent(page, "action", action, "label", label);
    }

    public void onPageEvent(String page, String action, String label) {
        logPageEvent(page, action, label);
    }

    public void logPageEventWithValue(String page, String action, String label, int value) {
        // Same pairs as logPageEvent plus a "value" key that keeps the int, so a count can be sent
        // without first turning it into text.
        EventTracker.logEvent(page, "action", action, "label", label, "value", value);
    }

    public void logCustomEvent(String eventId, Map<String, String> params) {
        // Uses the application context because the caller gives none.
        EventTracker.getInstance().onEventWithParams(AppContext.getContext(), eventId, params);
    }

    public void logEventWithParams(String eventId, Map<String, String> params) {
        EventTracker.getInstance().onEventWithParams(AppContext.getContext(), eventId, params);
    }

    public void logEventWithParams(Context context, String eventId, Map<String, String> params) {
        EventTracker.getInstance().onEventWithParams(context, eventId, params);
    }

    /** The error's message goes with the event as "error". */
    public void onApiErrorEvent(Context context, String eventId, Exception error) {
        Map<String, String> params = new HashMap<>();
        // A null error, or one without a message, still sends the event, with a null "error" value
        // in the map.
        params.put("error", error == null ? null : error.getMessage());
        EventTracker.getInstance().onEventWithParams(context, eventId, params);
    }

    public void onHttpErrorEvent(Context context, String eventId, Exception error) {
        onApiErrorEvent(context, eventId, error);
    }

    public void onEventWithParams(Context context, String eventId, Map<String, String> params) {
        EventTracker.getInstance().onEventWithParams(context, eventId, params);
    }

    public void onEventWithParams(String eventId, Map<String, String> params) {
        logEventWithParams(eventId, params);
    }

    /** e.g. ("retrieve_reset_pass", "complete", "") */
    public void onCategoryEvent(String category, String action, String label) {
        logAction(category, action, label);
    }

    public void onFailureEvent(Context context, String eventId, Exception failure) {
        onApiErrorEvent(context, eventId, failure);
    }

    public void onExceptionEvent(Context context, String eventId, Exception error) {
        onApiErrorEvent(context, eventId, error);
    }
    /** An event for the Zhuge analytics (the older screens' user-behaviour events). */
    public void onZhugeEvent(String eventId) {
        // An empty JSONObject is passed so the event goes out with no properties.
        ZhugeSDK.getInstance().track(AppContext.getContext(), eventId, new JSONObject());
    }

    public void onZhugeEventWithProps(String eventId, Map<String, String> props) {
        // The JSONObject is built from the map's entries, so each string value becomes a JSON
        // string property.
        ZhugeSDK.getInstance().track(AppContext.getContext(), eventId, new JSONObject(props));
    }

    /** Adds the signed-in user's course set, quiz and course to the user properties. */
    public void putUserProperties(JSONObject properties) {
        // A failing put is passed to CommonUtils.handleException, so this method never throws;
        // keys put before the failure stay in properties.
        try {
            properties.put("courseSet", getFirstDimension());
            properties.put("quiz", getSecondDimension());
            properties.put("course", getThirdDimension());
        } catch (JSONException e) {
            CommonUtils.handleException(this, e);
        }
    }

    /** Names the signed-in user to the Zhuge analytics with these properties. */
    public void identifyUser(JSONObject properties) {
        // The login user id is turned into its decimal text, which becomes the Zhuge user id.
        ZhugeSDK.getInstance().identify(AppContext.getContext(),
                String.valueOf(com.vallenix.android.kyzz.logic.UserLogic.getInstance().getLoginUserId()), properties);
    }

    /** The custom dimensions of a screen: 1 the course set, 2 the user's quiz, 3 the current course. */
    public String getFirstDimension() {
        return CourseSetManager.getInstance().getCurrentPrefix();
    }

    public String getSecondDimension() {
        // String.valueOf turns the numeric quiz id into text, so a missing id shows up as its
        // number, not as null.
        return String.valueOf(com.vallenix.android.kyzz.logic.UserLogic.getInstance().getUserQuizId());
    }

    public String getThirdDimension() {
        return String.valueOf(CourseManager.getInstance().getCurrentCourseId());
    }

    /** Sends a screen's custom dimensions (by index) with the screen's name. */
    public void setCustomDimensions(String screen, Map<Integer, String> dimensions) {
        Map<String, String> params = new HashMap<>();
        // Each index becomes a key such as "dimension2", so {2: "quiz"} is sent as
        // dimension2=quiz.
        for (Map.Entry<Integer, String> entry : dimensions.entrySet()) {
            params.put("dimension" + entry.getKey(), entry.getValue());
        }
        // The screen name is used as the event id; all of its dimensions go as the parameters of
        // one event.
        logEventWithParams(screen, params);
    }

    /** Sends a screen's custom metrics (by index) with the screen's name. */
    public void setCustomMetrics(String screen, Map<Integer, Float> metrics) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<Integer, Float> entry : metrics.entrySet()) {
            // Each metric is turned into its text, so {1: 2.5f} is sent as metric1="2.5", and a
            // null value as "null".
            params.put("metric" + entry.getKey(), String.valueOf(entry.getValue()));
        }
        logEventWithParams(screen, params);
    }
}
