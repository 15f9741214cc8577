/*
 * Static helpers for the cram exercise screens. They route to member payment and exercise
 * creation, and build mode and difficulty labels from a fixed map of difficulty types 1 to 3.
 * saveDifficulty stores a template's chosen type under a per-template key in a dedicated
 * preference file. applySavedDifficulties walks daily models, templates and template items. For
 * each item it restores the saved difficulty if it is still unlocked, or else falls back to the
 * last unlocked difficulty in the list. getUnlockDescription gives the hint to show while the
 * final difficulty is locked.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.module.vip.cram.data.CramItemBean;

import java.util.List;
import java.util.Locale;

public class CramHelper {

    /**
     * Maps difficulty type to display name. Only types 1, 2 and 3 have entries.
     */
    private static final SparseObjectMap<String> difficultyNames = new SparseObjectMap<>();

    /**
     * The preference file shared by saveDifficulty and restoreDifficulties.
     */
    private static final String CRAM_PREF_FILE = "host.member.cram.pref";

    static {
        difficultyNames.put(1, "简单");
        difficultyNames.put(2, "正常");
        difficultyNames.put(3, "困难");
    }

    public static void startMemberPay(Context context, String tiCourse, String fbSource) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/member/pay")
                .putParam("tiCourse", tiCourse)
                .putParam("fb_source", fbSource)
                .build();
        Router.getInstance().open(context, request);
    }

    /**
     * userCountDown only picks which analytics event is logged, and the two events use different
     * first key names. The route always gets forceCountDown 1.
     */
    public static void startCramExercise(Context context, String tiCourse, ParamForm form,
                                         String codeType, String difficulty, int userCountDown) {
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINESE, "/%s/exercise/create", tiCourse))
                .putParam("createForm", form)
                .putParam("forceCountDown", 1);
        if (1 == userCountDown) {
            EventTracker.logEvent(10013306L, new Object[]{"point", codeType, "level", difficulty});
        } else {
            EventTracker.logEvent(10013308L, new Object[]{"type", codeType, "level", difficulty});
        }
        Router.getInstance().open(context, builder.build());
    }

    /**
     * Scans from the end, so the highest-indexed bean with status 1 wins. Example: statuses [1, 1,
     * 0] return index 1. Returns null for a null template, an empty list, or a list with no
     * unlocked bean.
     */
    private static CramItemBean.DifficultyBean findUnlockedDifficulty(CramItemBean.TemplateItemBean template) {
        if (template == null || CollectionUtils2.isEmpty(template.getDifficultys())) {
            return null;
        }
        List<CramItemBean.DifficultyBean> difficultyBeanList = template.getDifficultys();
        for (int i = difficultyBeanList.size() - 1; i >= 0; i--) {
            CramItemBean.DifficultyBean bean = difficultyBeanList.get(i);
            if (bean != null && 1 == bean.getStatus()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Mode 0 gives the challenge prefix and any other value the speed prefix. An unknown
     * difficulty appends an empty string, so the result ends with the dash.
     */
    public static StringBuilder buildModeTitle(int mode, int difficulty) {
        StringBuilder sb = new StringBuilder();
        if (mode == 0) {
            sb.append("挑战模式-");
        } else {
            sb.append("极速模式-");
        }
        sb.append(difficultyNames.getOrDefault(difficulty, ""));
        return sb;
    }

    /**
     * Adds the locked suffix only for status 0. Any other status gets just the name.
     */
    public static StringBuilder buildDifficultyLabel(CramItemBean.DifficultyBean difficultyBean) {
        StringBuilder sb = new StringBuilder();
        if (difficultyBean == null) {
            return sb;
        }
        sb.append(difficultyNames.getOrDefault(difficultyBean.getType(), ""));
        if (difficultyBean.getStatus() == 0) {
            sb.append("（未解锁）");
        }
        return sb;
    }

    /**
     * Uses get without a default, unlike the two builders above.
     */
    public static String getDifficultyName(int key) {
        return difficultyNames.get(key);
    }

    /**
     * Returns an empty string for a null template. Callers here only pass non-null items, so every
     * stored key ends with a template id.
     */
    private static String buildDifficultyPrefKey(CramItemBean.TemplateItemBean templateItemBean) {
        if (templateItemBean == null) {
            return "";
        }
        return "key_member_cram_home_template_difficulty_" + templateItemBean.getId();
    }

    /**
     * Does nothing if either argument is null. Only the type is stored, so restoring must find a
     * matching bean in the current list.
     */
    public static void saveDifficulty(CramItemBean.TemplateItemBean templateItemBean, CramItemBean.DifficultyBean difficultyBean) {
        if (templateItemBean != null && difficultyBean != null) {
            String prefKey = buildDifficultyPrefKey(templateItemBean);
            PreferenceUtils.putValue(CRAM_PREF_FILE, prefKey, difficultyBean.getType());
        }
    }

    /**
     * Sets each item's current difficulty in place and returns the same object, including null.
     * Null template lists and null templates are skipped.
     */
    public static CramItemBean applySavedDifficulties(CramItemBean cramItemBean) {
        if (cramItemBean != null && !CollectionUtils2.isEmpty(cramItemBean.getDailyModels())) {
            for (CramItemBean.DailyModel dailyModel : cramItemBean.getDailyModels()) {
                List<CramItemBean.TemplateBean> templateBeans = dailyModel.getTemplates();
                if (templateBeans == null) {
                    continue;
                }
                for (CramItemBean.TemplateBean templateBean : templateBeans) {
                    if (templateBean == null) {
                        continue;
                    }
                    List<CramItemBean.TemplateItemBean> templateItemBeans = templateBean.getTemplateItems();
                    restoreDifficulties(templateItemBeans);
                }
            }
        }
        return cramItemBean;
    }

    private static void restoreDifficulties(List<CramItemBean.TemplateItemBean> templates) {
        if (CollectionUtils2.isEmpty(templates)) {
            return;
        }
        for (CramItemBean.TemplateItemBean item : templates) {
            if (item == null || CollectionUtils2.isEmpty(item.getDifficultys())) {
                continue;
            }
            String prefKey = buildDifficultyPrefKey(item);
            // No choice saved yet, so use the default.
            if (!PreferenceUtils.containsKey(CRAM_PREF_FILE, prefKey)) {
                selectDefaultDifficulty(item);
                continue;
            }
            // The fallback 0 is not used here, because containsKey has just confirmed the key
            // exists.
            int type = PreferenceUtils.getValue(CRAM_PREF_FILE, prefKey, 0);
            CramItemBean.DifficultyBean difficultyBean = findDifficultyByType(item, type);
            // A saved type that is missing or now locked falls back to the default, so a locked
            // choice is never restored.
            if (difficultyBean != null) {
                item.setLocalCurrentDifficultyBean(difficultyBean);
            } else {
                selectDefaultDifficulty(item);
            }
        }
    }

    /**
     * Leaves the item's current selection as it was when nothing is unlocked.
     */
    private static void selectDefaultDifficulty(CramItemBean.TemplateItemBean templateItemBean) {
        if (templateItemBean == null) {
            return;
        }
        CramItemBean.DifficultyBean difficulty = findUnlockedDifficulty(templateItemBean);
        if (difficulty == null) {
            return;
        }
        templateItemBean.setLocalCurrentDifficultyBean(difficulty);
    }

    private static CramItemBean.DifficultyBean findDifficultyByType(CramItemBean.TemplateItemBean templateItemBean, int type) {
        if (templateItemBean == null || CollectionUtils2.isEmpty(templateItemBean.getDifficultys())) {
            return null;
        }
        for (CramItemBean.DifficultyBean bean : templateItemBean.getDifficultys()) {
            // Matches only when the type is equal and the status is 1.
            if (bean.getType() == type && 1 == bean.getStatus()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Returns an empty string when the list is empty or its last difficulty is unlocked. Otherwise
     * it returns the unlock description of the last unlocked entry before it. Example: statuses
     * [1, 1, 0] give the description at index 1, and [0, 0, 0] give an empty string.
     */
    public static String getUnlockDescription(List<CramItemBean.DifficultyBean> list) {
        if (CollectionUtils2.isEmpty(list) || list.get(list.size() - 1).getStatus() == 1) {
            return "";
        }
        for (int i = list.size() - 2; i >= 0; i--) {
            CramItemBean.DifficultyBean bean = list.get(i);
            if (bean.getStatus() == 1) {
                return bean.getUnLockDesc();
            }
        }
        return "";
    }

}
