/*
 * Attaches an element content label to a view, with or without extra key/value properties, so the
 * Sensors Data SDK reports them with that view's clicks. One shared instance serves the variant
 * that takes properties.
 */
package unnamed;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Names a clickable view's element content, with extra properties, for the analytics SDK's
 * click tracking.
 */
public class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public static void track(View view, String elementContent) {
        SensorsTracker.setElementContent(view, elementContent);
    }

    public void track(View view, String elementContent, Map<String, Object> properties) {
        try {
            JSONObject json = new JSONObject();
            // The label goes in first, so a properties entry keyed "$element_content" replaces it.
            json.put("$element_content", elementContent);
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            SensorsDataAPI.sharedInstance().setViewProperties(view, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
