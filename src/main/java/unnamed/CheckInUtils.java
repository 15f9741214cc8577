package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.training_camp.checkin.CheckInData;

/**
 * Helpers of the training camp's check-in page (training_camp CheckInActivity).
 */
public class CheckInUtils {

    /** Shows or hides the FAQ overlay: the container and the pop card inside it. */
    public static void setPopupVisible(View container, View popup, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        container.setVisibility(visibility);
        popup.setVisibility(visibility);
    }

    /** A checked-in day's reward: its title, its content (text or count) and what it is. */
    public static void showRewardDialog(Activity activity, CheckInData.CheckInReward reward, String tiCourse) {
        String content = !TextUtils.isEmpty(reward.getTextContent())
                ? reward.getTextContent() : String.valueOf(reward.getNumContent());
        if (!TextUtils.isEmpty(reward.getContentExplain())) {
            content = content + "\n" + reward.getContentExplain();
        }
        AlertDialog.DialogFactory.show(activity,
                activity instanceof FbActivity ? ((FbActivity) activity).getDialogManager() : null,
                reward.getTitle(), content, "知道了", null, true, null).show();
    }

    /**
     * The card an in-app post of the check-in shows: {"type":"trainingCamp","jumpUrl":...,
     * "payload":{title, desc, actionTitle, icon}}, in the form of the app's other share cards.
     */
    public static String buildShareExtra(String title, String explain, String button, String icon, String jumpUrl) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "trainingCamp");
        json.addProperty("jumpUrl", jumpUrl);
        JsonObject payload = new JsonObject();
        payload.addProperty("title", title);
        payload.addProperty("desc", explain);
        payload.addProperty("actionTitle", button);
        payload.addProperty("icon", icon);
        json.add("payload", payload);
        return json.toString();
    }
}
