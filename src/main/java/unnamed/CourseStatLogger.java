package unnamed;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a course property (e.g. "course" = the camp's course prefix) as an analytics super
 * property, so the events sent after it carry the course being looked at.
 */
public class CourseStatLogger {

    public static void log(String key, String value) {
        logProperty(key, value);
    }

    public static void logProperty(String key, String value) {
        try {
            JSONObject property = new JSONObject();
            property.put(key, value);
            SensorsDataAPI.sharedInstance().registerSuperProperties(property);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
