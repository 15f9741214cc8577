/*
 * Opens this app's details page in an installed app market. A fixed table maps channel keys to
 * market package names. findMarketApps asks the package manager which activities can show a
 * details link for this app and keeps only those whose package is in the table. openStoreDetail
 * sends an explicit view intent to the chosen one, and openStoreByKey chains the two for a single
 * channel; a ResolveInfo without activityInfo falls back to a web page in the browser.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MarketHelper {
    /**
     * Maps a channel key to a market package name. It is read both ways: openStoreByKey looks up
     * by key, and findMarketApps filters results by value with containsValue.
     */
    public static final Map<String, String> marketPackages = new HashMap<String, String>();
    static {
        marketPackages.put("huawei", "com.huawei.appmarket");
        marketPackages.put("xiao_mi", "com.xiaomi.market");
        marketPackages.put("oppo", "com.oppo.market");
        marketPackages.put("vivo", "com.bbk.appstore");
        marketPackages.put("tencent", "com.tencent.android.qqdownloader");
        marketPackages.put("sj360", "com.qihoo.appstore");
        marketPackages.put("baidu", "com.baidu.appsearch");
        marketPackages.put("wandoujia", "com.wandoujia.phoenix2");
        marketPackages.put("pp", "com.pp.assistant");
        marketPackages.put("samsung", "com.sec.android.app.samsungapps");
        marketPackages.put("meizu", "com.meizu.mstore");
        marketPackages.put("lenovo", "com.lenovo.leos.appstore");
        marketPackages.put("zte", "zte.com.market");
        marketPackages.put("cool", "com.coolapk.market");
        marketPackages.put("an_zhi", "cn.goapk.market");
        marketPackages.put("app_china", "com.yingyonghui.market");
    }

    /**
     * Returns true only when the key is in the table and that market is among the resolved
     * activities. An unknown key, or a market that is not installed, returns false without
     * launching anything.
     */
    public static boolean openStoreByKey(Context context, String channel) {
        if (!marketPackages.containsKey(channel)) {
            return false;
        }
        final String marketPackage = marketPackages.get(channel);
        for (ResolveInfo info : findMarketApps()) {
            if (info.activityInfo.packageName.equals(marketPackage)) {
                openStoreDetail(context, info);
                return true;
            }
        }
        return false;
    }

    public static void openStoreDetail(Context context, ResolveInfo info) {
        if (info.activityInfo == null) {
            openInBrowser(context, String.format("%s%s", "http://a.myapp.com/o/simple.jsp?pkgname=", context.getPackageName()));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String dataPrefix = "market://details?id=";
        if (info.activityInfo.packageName.equals("com.sec.android.app.samsungapps")) {
            dataPrefix = "http://apps.samsung.com/appquery/appDetail.as?appId=";
        }
        intent.setData(Uri.parse(String.format("%s%s", dataPrefix, context.getPackageName())));
        // Setting the component explicitly makes the chosen market handle the link rather than the
        // system chooser.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        intent.putExtra("anim_left_right", true);
        context.startActivity(intent);
    }

    public static List<ResolveInfo> findMarketApps() {
        PackageManager packageManager = AppContext.get().getPackageManager();
        String packageName = AppContext.get().getPackageName();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);


        // Second query, for the http details URL. Only results whose package is the table's entry
        // for that market are added, since a browser could also resolve an http link.
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=" + packageName));
        String samsung = marketPackages.get("samsung");
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            if (samsung.equals(info.activityInfo.packageName)) {
                infos.add(info);
            }
        }
        // Drops any handler whose package is not a table value, so generic link handlers never
        // appear as markets.
        Iterator<ResolveInfo> iterator = infos.iterator();
        while (iterator.hasNext()) {
            ResolveInfo info = iterator.next();
            if (!marketPackages.containsValue(info.activityInfo.packageName)) {
                iterator.remove();
            }
        }
        return infos;
    }

    private static void openInBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The new-task flag lets a context that is not an activity start the browser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no browser is installed, a short toast is shown instead of the exception
            // propagating.
            ToastUtils.showShort(R.string.tip_no_browser);
        }
    }
}
