/*
 * Holds the home-screen state of a training camp: overall status, messages, links, counters, the
 * user and the ordered list of stages. Two derived views sit on top of the stage list:
 * getLevelItems builds and caches a display list through CampHomeUtils, and getCurrentIndex picks
 * which stage counts as current. The cached list is only rebuilt on request or while it is empty,
 * so callers that replace campStages must ask for a rebuild. isGraduate and getCurrentIndex both
 * read status against the STATUS_ constants declared here.
 */
package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import unnamed.CampHomeUtils;
import unnamed.CollectionUtils2;

public class CampHomeStatus extends BaseData {

    /**
     * Camp status codes; STATUS_OVER_TIME is -1, so status is not a plain index, and 0 means not
     * open.
     */
    public static final int STATUS_OPEN_NOT_PASSED = 1;
    public static final int STATUS_NOT_OPEN = 0;
    public static final int STATUS_OPEN_PASSED = 2;
    public static final int STATUS_OVER_TIME = -1;

    private int status;
    private String abilityMsg;
    private String abilitySubMsg;
    private boolean popAbility;
    private int productId;
    private String title;
    /**
     * Kept as an int and translated to and from a boolean by hasCommented and setHasCommented.
     */
    private int hasCommented;
    private int headImgStage;
    /**
     * Filled from the JSON key socialSubjectId rather than campCommunityId.
     */
    @SerializedName("socialSubjectId")
    private int campCommunityId;
    private String campInitMsg;
    private int joinDays;
    private int courseId;
    private String tiCourse;

    private String rankH5Url;
    private String helperH5Url;
    private String examInfoH5Url;
    private long pushTime;
    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }
    public boolean hasCommented() {
        return hasCommented == 0;
    }

    public void setHasCommented(boolean hasCommented) {
        this.hasCommented = hasCommented ? 1 : 0;
    }

    public String getAbilitySubMsg() {
        return abilitySubMsg;
    }

    public void setAbilitySubMsg(String abilitySubMsg) {
        this.abilitySubMsg = abilitySubMsg;
    }

    public String getAbilityMsg() {
        return abilityMsg;
    }

    public void setAbilityMsg(String abilityMsg) {
        this.abilityMsg = abilityMsg;
    }

    public boolean isPopAbility() {
        return popAbility;
    }

    public void setPopAbility(boolean popAbility) {
        this.popAbility = popAbility;
    }

    public int getTodayTodoStageCnt() {
        return todayTodoStageCnt;
    }

    public void setTodayTodoStageCnt(int todayTodoStageCnt) {
        this.todayTodoStageCnt = todayTodoStageCnt;
    }

    private int todayTodoStageCnt;

    public int getHeadImgStage() {
        return headImgStage;
    }

    public int getCampCommunityId() {
        return campCommunityId;
    }

    public String getCampInitMsg() {
        return campInitMsg;
    }

    public int getJoinDays() {
        return joinDays;
    }

    public String getTiCourse() {
        return tiCourse;
    }

    public void setTiCourse(String tiCourse) {
        this.tiCourse = tiCourse;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * Immutable pair of flags, next and locked; extending BaseData lets it sit in the same
     * List<BaseData> that getLevelItems returns.
     */
    public static class LevelSwitcher extends BaseData {

        private final boolean next;
        private final boolean locked;

        public LevelSwitcher(boolean next, boolean locked) {
            this.next = next;
            this.locked = locked;
        }

        public boolean isLocked() {
            return locked;
        }

        public boolean isNext() {
            return next;
        }
    }

    /**
     * Returns the cached list whenever it is non-empty, building it only on first use.
     */
    public List<BaseData> getLevelItems() {
        return getLevelItems(false);
    }

    /**
     * Rebuilds when forced or when CollectionUtils2.isNotEmpty reports levelItems as empty,
     * creating a fresh list and letting CampHomeUtils.appendStagesWithSwitchers fill it from this
     * object; otherwise the same list instance comes back, so edits made by a caller stay in the
     * cache.
     */
    public List<BaseData> getLevelItems(boolean forceRebuild) {
        if (forceRebuild || !CollectionUtils2.isNotEmpty(levelItems)) {
            levelItems = new ArrayList<>();
            CampHomeUtils.appendStagesWithSwitchers(this, levelItems);
        }
        return levelItems;
    }

    /**
     * Returns the same list as getCampStages; both read campStages.
     */
    public List<CampStage> getCampExercises() {
        return campStages;
    }

    /**
     * Needs campStages to be set. Unlocked flags [T, F, T] give 0 when the status is STATUS_OVER_TIME, and 2
     * otherwise.
     */
    public int getCurrentIndex() {
        // Over time, the stage just before the first locked one is current, clamped to 0 when
        // stage 0 is locked; [T, T, F] returns 1, and with every stage unlocked this loop finds
        // nothing and falls through.
        if (getStatus() == STATUS_OVER_TIME) {
            for (int i = 0; i < getCampStages().size(); i++) {
                if (!getCampExercises().get(i).isUnlocked()) {
                    return i > 0 ? i - 1 : 0;
                }
            }
        }

        // Otherwise the highest unlocked index wins, so [F, T, F] gives 1; an empty list or all
        // locked stages give 0.
        for (int i = getCampStages().size() - 1; i >= 0; i--) {
            if (getCampExercises().get(i).isUnlocked()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Transient, so Gson skips it by default and Java serialization drops it; it stays false until
     * set on this instance.
     */
    private transient boolean newLevelAnimation;

    public boolean getNewLevelAnimation() {
        return newLevelAnimation;
    }

    public void setNewLevelAnimation(boolean newLevelAnimation) {
        this.newLevelAnimation = newLevelAnimation;
    }

    private CampUser userVO;

    public CampUser getUserVO() {
        return userVO;
    }

    public void setUserVO(CampUser userVO) {
        this.userVO = userVO;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * True only for STATUS_OPEN_PASSED; over-time and open-but-not-passed both count as not
     * graduated.
     */
    public boolean isGraduate() {
        return status == STATUS_OPEN_PASSED;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAwayDays() {
        return awayDays;
    }

    public void setAwayDays(int awayDays) {
        this.awayDays = awayDays;
    }

    public int getNotFinishedStageCnt() {
        return notFinishedStageCnt;
    }

    public void setNotFinishedStageCnt(int notFinishedStageCnt) {
        this.notFinishedStageCnt = notFinishedStageCnt;
    }

    public List<CampStage> getCampStages() {
        return campStages;
    }

    public void setCampStages(List<CampStage> campStages) {
        this.campStages = campStages;
    }

    private int awayDays;
    private int notFinishedStageCnt;
    private boolean hasForecastTested;
    public boolean isHasForecastTested() {
        return hasForecastTested;
    }
    public void setHasForecastTested(boolean hasForecastTested) {
        this.hasForecastTested = hasForecastTested;
    }
    /**
     * Cache for getLevelItems, built lazily and only ever assigned inside that method.
     */
    private List<BaseData> levelItems;
    private List<CampStage> campStages;
    private int goalStageNumber;
    private int textGoalStageNumber;

    public int getGoalStageNumber() {
        return goalStageNumber;
    }

    public int getTextGoalStageNumber() {
        return textGoalStageNumber;
    }

    public String getRankH5Url() {
        return rankH5Url;
    }

    public String getHelperH5Url() {
        return helperH5Url;
    }

    public String getExamInfoH5Url() {
        return examInfoH5Url;
    }

}
