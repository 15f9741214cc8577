/*
 * Builds and sends analytics events: page switches (id 60001), page views (60002), and control
 * events (60003, or any id through reportEvent). Each path first fills a flat string map with the
 * event id, page id and control id, then merges the shared common parameters and a millisecond
 * timestamp. It then gathers page extras from PageTracker (merged up the page tree) and control
 * extras into a message map. Finally it sends the params to the remote logger with the message
 * serialized to JSON, and writes both to the debug log. Hidden pages are skipped for page switches
 * and page views, but not for control events.
 */
package unnamed;

import com.vallenix.android.tracker.view.ViewEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventTracker2 {

    private static volatile EventTracker2 instance;
    /**
     * Concurrent map, so setCommonParam can write while events are being built. ConcurrentHashMap
     * rejects null, so a null key or value throws NullPointerException. A later put with the same
     * key replaces the earlier value for events built after it.
     */
    private ConcurrentHashMap<String, String> commonParams = new ConcurrentHashMap<>();

    private EventTracker2() {
    }

    public static EventTracker2 getInstance() {
        if (instance == null) {
            synchronized (EventTracker2.class) {
                if (instance == null) {
                    instance = new EventTracker2();
                }
            }
        }
        return instance;
    }

    public static void setCommonParam(String key, String value) {
        getInstance().commonParams.put(key, value);
    }

    /**
     * prevPage must be non-null here because its id is read unconditionally; for a first page,
     * callers pass SYSTEM_PAGE. When an event is given, its name becomes control_id and its extras
     * become control_ext.
     */
    public static void reportPageSwitch(PageUtils.TrackedPage page, PageUtils.TrackedPage prevPage, ViewEvent event) {
        if (page.isHidden()) return;

        Map<String, String> params = new HashMap<>();
        params.put("event_id", "60001");
        params.put("page_id", page.getPageId());
        params.put("prev_page", prevPage.getPageId());
        if (event != null) {
            params.put("control_id", event.name);
        }
        // Common params are merged after the event fields, so a common param named event_id,
        // page_id, prev_page or control_id would overwrite them; ts is always written last.
        addCommonParams(params);

        Map<String, Object> message = new HashMap<>();
        // getAllExtras returns a new map, which is empty when the page has no node, so a page
        // without extras simply leaves its section out of the JSON.
        if (!CollectionUtils.isEmpty(PageTracker.getInstance().getAllExtras(page))) {
            message.put("ext", PageTracker.getInstance().getAllExtras(page));
        }
        if (!CollectionUtils.isEmpty(PageTracker.getInstance().getAllExtras(prevPage))) {
            message.put("prev_ext", PageTracker.getInstance().getAllExtras(prevPage));
        }
        if (event != null && !CollectionUtils.isEmpty(event.extras)) {
            message.put("control_ext", event.extras);
        }

        AliRemoteLogger.getInstance().log("", params, JsonUtils.toJson(message));
        logStatistics(params, message);
    }

    /**
     * Works like reportPageSwitch with event id 60002, except that prevPage may be null, in which
     * case prev_page and prev_ext are omitted. PageTracker uses it when a page already recorded in
     * its tree becomes visible.
     */
    public static void reportPageView(PageUtils.TrackedPage page, PageUtils.TrackedPage prevPage) {
        if (page.isHidden()) return;
        Map<String, String> params = new HashMap<>();
        params.put("event_id", "60002");
        params.put("page_id", page.getPageId());
        if (prevPage != null) {
            params.put("prev_page", prevPage.getPageId());
        }
        addCommonParams(params);

        // send message
        Map<String, Object> message = new HashMap<>();
        if (!CollectionUtils.isEmpty(PageTracker.getInstance().getAllExtras(page))) {
            message.put("ext", PageTracker.getInstance().getAllExtras(page));
        }
        if (prevPage != null && !CollectionUtils.isEmpty(PageTracker.getInstance().getAllExtras(prevPage))) {
            message.put("prev_ext", PageTracker.getInstance().getAllExtras(prevPage));
        }
        AliRemoteLogger.getInstance().log("", params , JsonUtils.toJson(message));
        logStatistics(params, message);
    }

    /**
     * event must be non-null; its name and extras become control_id and control_ext under event id
     * 60003.
     */
    public static void reportControlEvent(PageUtils.TrackedPage page, ViewEvent event) {
        EventTracker2.reportEvent(page, "60003", event.name, event.extras);
    }

    /**
     * Does not check isHidden, unlike the page reports. page must be non-null; its extras arrive
     * already merged with its ancestors' extras.
     */
    public static void reportEvent(PageUtils.TrackedPage page, String eventId, String controlId, Map<String, Object> extras) {
        Map<String, String> params = new HashMap<>();
        params.put("event_id", eventId);
        params.put("page_id", page.getPageId());
        params.put("control_id", controlId);
        sendEvent(params, PageTracker.getInstance().getAllExtras(page), extras);
    }

    /**
     * params is modified in place (common params and ts are added), so callers should pass a fresh
     * mutable map. Empty extras sections are left out of the message.
     */
    public static void sendEvent(Map<String, String> params, Map pageExtras, Map<String, Object> controlExtras) {
        addCommonParams(params);

        // send message
        Map<String, Object> message = new HashMap<>();
        if (!CollectionUtils.isEmpty(pageExtras)) {
            message.put("ext", pageExtras);
        }
        if (!CollectionUtils.isEmpty(controlExtras)) {
            message.put("control_ext", controlExtras);
        }
        AliRemoteLogger.getInstance().log("", params, JsonUtils.toJson(message));
        logStatistics(params, message);
    }

    private static void addCommonParams(Map<String, String> params) {
        params.putAll(getInstance().commonParams); // 设置公共参数
        params.put("ts", System.currentTimeMillis() + "");// 设置时间戳
    }

    private static void logStatistics(Map<String, String> params, Map<String, Object> message) {
        // Flattens params and nests the message under "message" for the debug line, e.g.
        // {event_id:60003, page_id:..., control_id:..., ts:..., message:{ext:{...},
        // control_ext:{...}}}.
        Map log = new HashMap<>();
        log.putAll(params);
        log.put("message", message);
        ApeLog.logDebug("Statistics", JsonUtils.toJson(log));
    }
}
