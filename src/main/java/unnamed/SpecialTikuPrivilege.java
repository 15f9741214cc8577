/*
 * Keeps a per-prefix Boolean cache filled from the is_special_tiku_user endpoint.
 * registerCourseListener listens for local "course.changed" broadcasts and reloads for the changed
 * course's prefix, then loads the current prefix at once; refresh does the same load for one
 * prefix.
 */
package unnamed;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpecialTikuPrivilege {

    /**
     * Keyed by prefix; the latest server answer overwrites the earlier one, and entries are never
     * removed.
     */
    private static Map<String, Boolean> privilegeCache = new HashMap<>();

    static void refresh(final String prefix) {
        loadHasBought(prefix);
    }

    @Deprecated
    public static void registerCourseListener(Application application) {
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int courseId = intent.getIntExtra("COURSE_ID", -1);
                // A missing or negative COURSE_ID extra is ignored.
                if (courseId < 0) {
                    return;
                }
                refresh(CourseManager.getInstance().getPrefixById(courseId));
            }
        }, new IntentFilter("course.changed"));

        loadHasBought(CourseManager.getInstance().getCurrentPrefix());
    }

    private static void loadHasBought(final String prefix) {
        // 客户端未登录的时候不重置特权用户
        if (!UserSession.getInstance().isLogin()) {
            return;
        }
        // An empty or null prefix sends no request.
        if (TextUtils.isEmpty(prefix)) {
            return;
        }
        ApiHelper.fromSupplier(() -> requestSpecialTikuUser(prefix))
                .subscribe(new ApiObserver2<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        // Only onNext writes the cache, so a request that yields no value leaves
                        // the entry unchanged.
                        privilegeCache.put(prefix, aBoolean);
                    }
                });
    }

    private static Boolean requestSpecialTikuUser(String prefix) throws Exception {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("tiku_prefix", prefix);
        // Sends tiku_prefix to the API root plus the fixed path and reads the answer as Boolean.
        return (Boolean) ApiHelper.sendRequest(String.format(Locale.getDefault(), "%s%s", KeUrls.getApiRootUrl(), "/privilege_tags/is_special_tiku_user"), paramForm, Boolean.class);
    }

    private static final String hasBoughtUrl = KeUrls.getApiRootUrl() + "/question_privilege/has_bought";

}
