package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.uni.activity.profile.AccountActivity;
import com.vallenix.android.uni.fragment.dialog.UpdateClientDialog;

import java.util.List;

/**
 * The user session under the name some callers know it by; all state lives in UserSession.
 */
public class AccountManager extends UserSession {

    private AccountManager() {
    }

    public static void openAccount(FbActivity activity) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("anim_left_right", true);
        activity.startActivity(intent);
    }

    /** Opens the avatar clip screen (route /account/avatar/clip). */
    public static void openAvatarClip(Activity activity) {
        Router.getInstance().open(activity, "/account/avatar/clip");
    }

    /** The account's course selection: the course-set picker, which can be left with back. */
    public static void showCourseSelect(FbActivity activity) {
        ActivityUtils.toCourseSetSelect(activity, true, false);
    }

    public static void showUpgradeAlert(FbActivity activity) {
        showForceUpgradeAlert(activity, false);
    }

    /**
     * The server asks for a newer client: the update dialog sends the user to a store page. A
     * forced alert can't be put off.
     */
    public static void showForceUpgradeAlert(FbActivity activity, boolean force) {
        UpdateClientDialog dialog = new UpdateClientDialog(activity, activity.getDialogManager(), "", null, () -> {
            List<ResolveInfo> markets = MarketHelper.findMarketApps();
            if (!markets.isEmpty()) {
                MarketHelper.openStoreDetail(activity, markets.get(0));
            }
        });
        dialog.setCancelable(!force);
        dialog.setCancelEnabled(!force);
        dialog.show();
    }
}
