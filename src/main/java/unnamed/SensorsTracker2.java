package unnamed;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsTracker2 {

    /**
     * 为某个可点击控件设置元素内容
     *
     * @param view           可点击的控件
     * @param elementContent 元素内容
     */
    public static void setElementContent(View view, String elementContent) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("$element_content", elementContent);
            SensorsDataAPI.sharedInstance().setViewProperties(view, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
