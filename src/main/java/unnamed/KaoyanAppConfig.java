/*
 * App-wide configuration singleton built from the bundled config.json asset. getApplication must
 * run before getInstance2 or any getter that reads uniConfig. It parses the asset with Gson, seeds
 * CourseSetManager and CourseSetHolder with the course sets found there, and only then publishes
 * the instance. Most overrides return fixed values. The course-set getters read the parsed config,
 * while getApiHost and getPrefixName look up display strings by the prefix of the course set
 * currently held by CourseSetHolder.
 */
package unnamed;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.account.login.PasswordLoginActivity;
import com.vallenix.android.module.account.login.VerificationLoginActivity;
import com.vallenix.android.module.kaoyan.login.auth.BindPhoneActivity;
import com.vallenix.android.module.kaoyan.login.auth.QuickLoginActivity;
import com.vallenix.android.module.kaoyan.login.auth.WxFirstLoginActivity;
import com.vallenix.android.module.kaoyan.login.wxbind.SuggestBindWxActivity;
import com.vallenix.android.uni.config.UniConfig;
import com.lihang.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KaoyanAppConfig extends FbAppConfig {

    /**
     * Casts the parent's shared instance. It returns null before getApplication, and it throws
     * ClassCastException if a different FbAppConfig subclass was installed.
     */
    public static KaoyanAppConfig getInstance2() {
        return (KaoyanAppConfig) FbAppConfig.getInstance();
    }

    private UniConfig uniConfig;

    /**
     * Display titles and short names keyed by course-set prefix. Several prefixes map to the same
     * value, and the getters fall back to a fixed default string for any prefix not listed.
     */
    private static Map<String, String> prefixTitles;
    private static Map<String, String> prefixNames;
    static {
        prefixTitles = new HashMap<>();
        prefixTitles.put("zj", "星光教师招考");
        prefixTitles.put("sikao", "星光司考");
        prefixTitles.put("kaoyan", "星光考研");
        prefixTitles.put("kuaiji", "星光会计");
        prefixTitles.put("jzs", "星光建造师");
        prefixTitles.put("yixue", "星光医考");
        prefixTitles.put("wangshen", "星光校招菌");
        prefixTitles.put("it", "星光校招菌");
        prefixTitles.put("yingyu", "星光英语四六级");
        prefixTitles.put("bangong", "星光办公");

        prefixNames = new HashMap<>();
        prefixNames.put("zj", "星光教师");
        prefixNames.put("sikao", "星光司考");
        prefixNames.put("kaoyan", "星光考研");
        prefixNames.put("kuaiji", "星光会计");
        prefixNames.put("jzs", "星光建造师");
        prefixNames.put("yixue", "星光医考");
        prefixNames.put("wangshen", "校招菌");
        prefixNames.put("it", "校招菌");
        prefixNames.put("yingyu", "星光英语四六级");
        prefixNames.put("bangong", "星光办公达人");
    }

    /**
     * Private, so instances come only from getApplication.
     */
    private KaoyanAppConfig(){}

    /**
     * Creation is double-checked under the FbAppConfig class lock. instance is assigned only after
     * parsing and seeding succeed, so a failed load leaves it null and the next call tries again.
     */
    public static void getApplication(){
        if(instance == null){
            synchronized (FbAppConfig.class){
                if(instance == null){
                    KaoyanAppConfig config = new KaoyanAppConfig();
                    InputStream is = null;
                    try {
                        is = AppRuntime.getInstance().getApplication().getAssets().open("config.json");
                        String json = IoUtils.readString(is);
                        UniConfig uniConfig = GsonHelper.getGson().fromJson(json, UniConfig.class);
                        config.uniConfig = uniConfig;
                        CourseSetManager.getInstance().setPendingCourseSet(uniConfig.getCourseSet());
                        CourseSetHolder.getInstance().setCachedCourseSet(uniConfig.getKeCourseSet());
                        instance = config;
                    } catch (Throwable e) {
                        throw new RuntimeException(e);
                    } finally {
                        if (is != null) {
                            IoUtils.closeQuietly(is);
                        }
                    }
                }
            }
        }
    }

    public UniConfig getUniConfig() {
        return uniConfig;
    }

    @Override
    public String getH5Host() {
        return "6.3.9";
    }

    @Override
    public ServerType getServerType() {
        return ServerType.ONLINE;
    }

    @Override
    public String getSecretKey() {
        return getCourseSet2().getPrefix();
    }

    /**
     * Prefers the first entry of the course-set list and falls back to the single course set when
     * that list is null or empty.
     */
    public CourseSet getCourseSet2() {

        List<CourseSet> courseSets = getUniConfig().getCourseSetList();
        if (courseSets != null && courseSets.size() > 0) {
            return courseSets.get(0);
        }

        return getUniConfig().getCourseSet();
    }

    public int getCourseSetId() {
        return getCourseSet2().getId();
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getAppSuffix() {
        return "kaoyan";
    }

    @Override
    public String getAppKey() {
        // The name comes from the app_name string resource, resolved through the context that
        // LoginManager holds.
        return LoginManager.getInstance().getContext().getString(R.string.app_name);
    }

    @Override
    public String getApiHost() {
        // Reads the course set from CourseSetHolder rather than from uniConfig, so the result
        // follows whatever course set that holder has at call time.
        KeCourseSet courseSet = CourseSetHolder.getInstance().getCourseSet();

        if (prefixTitles.containsKey(courseSet.getPrefix())) {
            return prefixTitles.get(courseSet.getPrefix());
        }
        return "星光公考教育";
    }

    public static String getPrefixName(){
        KeCourseSet courseSet = CourseSetHolder.getInstance().getCourseSet();
        if (prefixNames.containsKey(courseSet.getPrefix())) {
            return prefixNames.get(courseSet.getPrefix());
        }
        return "星光公考教育";
    }

    @Override
    public Class<? extends FbActivity> getHomeActivityClass() {
        return RouteNavigator3.getHomeActivityClass();
    }

    /**
     * Builds a new list on each call, holding six activity classes in a fixed order.
     */
    @Override
    public List<Class> getRouteClasses() {
        List<Class> routeClasses = new ArrayList<>();
        routeClasses.add(WxFirstLoginActivity.class);
        routeClasses.add(VerificationLoginActivity.class);
        routeClasses.add(BindPhoneActivity.class);
        routeClasses.add(QuickLoginActivity.class);
        routeClasses.add(SuggestBindWxActivity.class);
        routeClasses.add(PasswordLoginActivity.class);
        return routeClasses;
    }
}
