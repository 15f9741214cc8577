/*
 * Hands work off to other apps through implicit intents: opening a URL, dialing a number and
 * viewing a PDF. Shows a toast when no app can take a URL or PDF intent. dial goes through
 * startActivityWithAnim, which tags the intent and applies the slide-in transition from
 * AnimationHelper.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.R;

import java.io.File;
import java.util.List;

public class ExternalAppLauncher {

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start
            // the browser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(R.string.tip_no_browser);
        }
    }


    public static void dial(Activity activity, String phoneNumber) {
        // ACTION_DIAL only fills in the dialer with the number; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivityWithAnim(activity, intent, true);
    }




    public static void openPdfWithDefaultMessage(Context context, String filePath) {
        openPdf(context, filePath, context.getString(R.string.no_available_software));
    }

    /**
     * 打开pdf文件
     */
    public static void openPdf(Context context, String filePath, String noAvailableMessage) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Before Android Q the file is shared as a plain file URI; from Q on, FileProviderUtils
        // supplies a content URI for it.
        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.Q) {
            Uri data = Uri.fromFile(new File(filePath));
            intent.setDataAndType(data, "application/pdf");
        } else {
            Uri data = FileProviderUtils.getUriForFile(new File(filePath));
            intent.setDataAndType(data, "application/pdf");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PackageManager packageManager = context.getPackageManager();
        //检查是否有可用的软件
        List<ResolveInfo> resolvInfos = packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolvInfos.size() > 0) {

            // Every resolved package gets read access to the URI before launch, so whichever
            // viewer the user picks can open the file.
            for (ResolveInfo info : resolvInfos) {
                if (info.activityInfo == null) {
                    continue;
                }

                context.grantUriPermission(info.activityInfo.packageName, intent.getData(),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);

            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showShort(noAvailableMessage);
            }

        } else {
            ToastUtils.showShort(noAvailableMessage);
        }

    }

    protected static void startActivityWithAnim(Activity activity, Intent intent, boolean withAnim) {
        intent.putExtra("anim_left_right", withAnim);
        // The transition is set right after startActivity because overridePendingTransition
        // applies to the transition just requested.
        activity.startActivity(intent);
        if (withAnim) {
            AnimationHelper.slideIn(activity);
        }
    }
}
