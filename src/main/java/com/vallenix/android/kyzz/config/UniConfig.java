package com.vallenix.android.kyzz.config;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.common.data.BaseData;

/**
 * The older app's package configuration, read with Gson from the config file the pref store names
 * (AppConfig.init and reloadConfig): the course set, the kind of school it serves and which
 * screens, tips and settings it offers.
 */
public class UniConfig extends BaseData {

    /** Which school stage the package serves. */
    public enum PackageMode {
        VALLENIX,
        GAOKAO,
        GAOZHONG,
        CHUZHONG,
        SIKAO
    }

    /** Which group of settings the profile screen shows. */
    public enum SettingCategory {
        RANGE_SINGLE_QUIZ,
        RANGE_MULTI_QUIZ,
        NO_RANGE
    }

    /** Which first-use tips the screens show. */
    public static class TipConfig extends BaseData {
        private boolean showSubjectTip;
        private boolean showReportTip;
        private boolean showSearchTip;

        public boolean isShowSubjectTip() {
            return showSubjectTip;
        }

        public boolean isShowReportTip() {
            return showReportTip;
        }

        public boolean isShowSearchTip() {
            return showSearchTip;
        }
    }

    private PackageMode mode;
    private boolean debug;
    private boolean notOnline;
    private CourseSet courseSet;
    private boolean multiQuiz;
    private boolean multiCourse;
    private boolean free;
    private boolean offline;
    private boolean scannable;
    private boolean keypointExtendable;
    private boolean assistiveScroll;
    private boolean showProgressReport;
    private SettingCategory settingCategory;
    private PaperConfig paperConfig;
    private TipConfig tipConfig;
    private boolean shuffleOption;
    private ExerciseConfig exerciseConfig;

    public PackageMode getMode() {
        return mode;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isNotOnline() {
        return notOnline;
    }

    public CourseSet getCourseSet() {
        return courseSet;
    }

    public boolean isMultiQuiz() {
        return multiQuiz;
    }

    public boolean isMultiCourse() {
        return multiCourse;
    }

    public boolean isVallenix() {
        return mode == PackageMode.VALLENIX;
    }

    public boolean isGaokao() {
        return mode == PackageMode.GAOKAO;
    }

    public boolean isSikao() {
        return mode == PackageMode.SIKAO;
    }

    public boolean isGaozhong() {
        return mode == PackageMode.GAOZHONG;
    }

    public boolean isChuzhong() {
        return mode == PackageMode.CHUZHONG;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isScannable() {
        return scannable;
    }

    public boolean isKeypointExtendable() {
        return keypointExtendable;
    }

    public boolean isAssistiveScroll() {
        return assistiveScroll;
    }

    public boolean isShowProgressReport() {
        return showProgressReport;
    }

    public SettingCategory getSettingCategory() {
        return settingCategory;
    }

    public PaperConfig getPaperConfig() {
        return paperConfig;
    }

    /** A package without tip settings shows no tips. */
    public TipConfig getTipConfig() {
        return tipConfig != null ? tipConfig : new TipConfig();
    }

    /** Whether exercises may show their options shuffled. */
    public boolean isShuffleOption() {
        return shuffleOption;
    }

    /** The exercise settings; a fresh default one when the config gives none. */
    public ExerciseConfig getExerciseConfig() {
        if (exerciseConfig == null) {
            exerciseConfig = new ExerciseConfig();
        }
        return exerciseConfig;
    }
}
