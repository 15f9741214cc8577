package unnamed;

import android.app.Activity;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;

/**
 * Tells the user that sharing the hell camp's capacity page earned its reward.
 */
public class CampHellRewardDialog {

    public static void show(Activity activity, DialogManager dialogManager) {
        AlertDialog.DialogFactory.show(activity, dialogManager, "分享成功",
                "分享奖励已发放", "知道了", null, true, null).show();
    }
}
