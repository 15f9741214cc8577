/*
 * Singleton that opens a group join through the Tencent SDK when a QQ client is installed and
 * otherwise shows a toast. setAppId must be called first, because joinGroup passes the stored id
 * to Tencent.createInstance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.vallenix.android.ke.R;
import com.tencent.tauth.Tencent;

public class QqGroupJoiner {

    private static QqGroupJoiner instance;

    /**
     * Null until setAppId runs, and read on every joinGroup call.
     */
    private String qqGroupAppId;

    public static QqGroupJoiner getInstance() {
        if (instance == null) {
            synchronized (QqGroupJoiner.class) {
                if (instance == null) {
                    instance = new QqGroupJoiner();
                }
            }
        }
        return instance;
    }

    public void setAppId(String qqGroupAppId) {
        this.qqGroupAppId = qqGroupAppId;
    }

    public void joinGroup(Activity activity, String groupKey) {
        // The tracking call runs before the install check, so it happens even when no client is
        // found.
        EventTracker.getInstance().setUserId(activity, "fb_lecture_join_qq_group");

        if (isQqInstalled(activity)) {
            // A new Tencent instance is created on each join rather than kept.
            Tencent tencent = Tencent.createInstance(this.qqGroupAppId, activity);
            tencent.joinQQGroup(activity, groupKey);
        } else {
            UiHelper.showToast(activity.getString(R.string.episode_qq_not_installed));
        }

    }

    private boolean isQqInstalled(Context context) {
        try {
            // Each package name is tried in turn and the first one found returns true; the method
            // returns false only after all five throw NameNotFoundException.
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data.
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            //若手机没有安装qq则进入此catch中
        }

        try {
            context.getPackageManager().getApplicationInfo("com.tencent.qqlite", PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        try {
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqqi", PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        try {
            context.getPackageManager().getApplicationInfo("com.tencent.minihd.qq", PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        try {
            context.getPackageManager().getApplicationInfo("com.tencent.qq.kddi", PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;

    }


}
