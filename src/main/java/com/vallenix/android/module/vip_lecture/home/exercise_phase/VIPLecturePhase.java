/*
 * Data model for one lecture phase as loaded by VIPLecturePhaseDayPlanFragment. A phase holds a
 * list of subject day plans, each pairing a Subject with its DayPlans, plus the currently selected
 * subject and day plan. A DayPlan holds DayPlanModules, each with a type, finished and total
 * counts, and a list of DayPlanModuleItems. An item can carry an Episode, a UserExercise and a
 * Material, each with its own status int. Every class exposes read-only getters, and the fragment
 * renders only selectedDayPlan and its modules.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.vip_lecture.home.data.Subject;
import com.vallenix.android.module.vip_lecture.home.data.UserExercise;

import java.util.List;

public class VIPLecturePhase extends BaseData {

    private long phaseId;
    private String title;
    private int status;
    private long unlockTime;

    /**
     * Each entry groups one subject with its day plans, so a single phase can span several
     * subjects.
     */
    private List<SubjectDayPlan> subjectDayPlans;
    private Subject selectedSubject;
    /**
     * The fragment treats a null value here, or one whose module list is empty, as nothing to
     * show.
     */
    private DayPlan selectedDayPlan;

    public long getPhaseId() {
        return phaseId;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public long getUnlockTime() {
        return unlockTime;
    }

    public List<SubjectDayPlan> getSubjectDayPlans() {
        return subjectDayPlans;
    }

    public Subject getSelectedSubject() {
        return selectedSubject;
    }

    public DayPlan getSelectedDayPlan() {
        return selectedDayPlan;
    }

    public static class SubjectDayPlan extends BaseData {

        private Subject subject;
        private List<DayPlan> dayPlans;

        public Subject getSubject() {
            return subject;
        }

        public List<DayPlan> getDayPlans() {
            return dayPlans;
        }
    }

    public static class DayPlan extends BaseData {

        private long dayPlanId;
        private String title;
        private long dayTime;

        private List<DayPlanModule> dayPlanModules;

        public long getDayPlanId() {
            return dayPlanId;
        }

        public String getTitle() {
            return title;
        }

        public long getDayTime() {
            return dayTime;
        }

        public List<DayPlanModule> getDayPlanModules() {
            return dayPlanModules;
        }
    }

    public static class DayPlanModule extends BaseData {

        /**
         * Possible values of DayPlanModule.type; the fragment saves these type values per day plan
         * to remember which module cards are expanded.
         */
        public static final int TYPE_KEQIAN_EXERCISE = 1;
        public static final int TYPE_QIANGHUA_EXERCISE = 2;
        public static final int TYPE_CAPABLE_PEOPLE_LIVE = 3;

        private int type;
        private String title;
        private int finishedCount;
        private int totalCount;

        private List<DayPlanModuleItem> moduleItems;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public int getFinishedCount() {
            return finishedCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<DayPlanModuleItem> getModuleItems() {
            return moduleItems;
        }
    }

    public static class DayPlanModuleItem extends BaseData {

        /**
         * The request classes in this package take a long dayPlanModuleItemId of the same name
         * through their setters.
         */
        private long dayPlanModuleItemId;
        private String title;
        /**
         * Besides the item's own status, each attached part (episode, user exercise, material) has
         * its own status int, so the parts can be in different states.
         */
        private int status;
        private Episode episode;
        private int episodeModuleStatus;
        private UserExercise userExercise;
        private int exerciseModuleStatus;
        private Material material;
        private int materialModuleStatus;

        public long getDayPlanModuleItemId() {
            return dayPlanModuleItemId;
        }

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }

        public Episode getEpisode() {
            return episode;
        }

        public int getEpisodeModuleStatus() {
            return episodeModuleStatus;
        }

        public UserExercise getUserExercise() {
            return userExercise;
        }

        public int getExerciseModuleStatus() {
            return exerciseModuleStatus;
        }

        public Material getMaterial() {
            return material;
        }

        public int getMaterialModuleStatus() {
            return materialModuleStatus;
        }
    }

    public static class Material extends BaseData {
        private long id;
        private String title;
        /**
         * length and format are kept as received; no unit for length is defined here.
         */
        private int length;
        private String format;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getLength() {
            return length;
        }

        public String getFormat() {
            return format;
        }
    }
}
