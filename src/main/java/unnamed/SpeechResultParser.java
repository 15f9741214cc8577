package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of a dictation result (JSON): each word slot "ws" offers candidates "cw",
 * and the first candidate's word "w" of each slot makes the text.
 */
public class SpeechResultParser {
    public static String parse(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray slots = new JSONObject(json).optJSONArray("ws");
            for (int i = 0; slots != null && i < slots.length(); i++) {
                JSONArray candidates = slots.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (Exception e) {
            return "";
        }
        return text.toString();
    }
}
