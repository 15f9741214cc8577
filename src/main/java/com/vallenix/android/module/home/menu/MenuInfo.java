/*
 * Holds a course's menu configuration as Gson-mapped fields: three item lists, a color, an icon, a
 * keypoint item and question-count limits. Two private int flags are read only through boolean
 * accessors. MenuItem holds one entry, and its type string may carry parameters after a "##"
 * separator. getTypeStr and getTypeParams split the type at that separator, so the TYPE_ constants
 * are meant to be compared with getTypeStr() rather than with the raw type.
 */
package com.vallenix.android.module.home.menu;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists start empty rather than null, so a freshly constructed instance can be iterated
 * without null checks.
 */
public class MenuInfo extends BaseData {
    public List<MenuItem> cover = new ArrayList<>();
    public List<MenuItem> tops = new ArrayList<>();
    public List<MenuItem> users = new ArrayList<>();

    /**
     * The JSON key coverColor is read into menuColor as a plain int.
     */
    @SerializedName("coverColor")
    public int menuColor;

    @SerializedName("icon")
    public String bigIcon;

    private int unableSearch;  //0可搜索

    public MenuItem keypoint;

    /**
     * Unlike the lists, this has no default and stays null unless a value is assigned.
     */
    @SerializedName("questionLimits")
    public List<Integer> exerciseQuestionCountLimits;

    //1-支持背诵
    private int exerciseMode;


    /**
     * True only when unableSearch is exactly 0. The int default is 0, so an instance that never
     * received the value counts as searchable.
     */
    public boolean searchable() {
        return unableSearch == 0;
    }

    /**
     * Only the value 1 enables reciting; the default of 0 and any other value give false.
     */
    public boolean isSupportRecite() {
        return exerciseMode == 1;
    }

    public static class MenuItem extends BaseData {
        public String url;
        public String type;
        public String name;
        public String icon;
        public String img;
        public List<String> tags;

        /**
         * The first occurrence of this separator splits type into its name and its parameters.
         */
        static final String TYPE_PARAMS_FLAG = "##";

        //菜单id常量
        public static final String TYPE_ZNLX = "instant";//智能练习
        public static final String TYPE_ZNZJ = "template";//智能专卷
        public static final String TYPE_MINI_JAM = "u_mini_jam";//迷你模考
        public static final String TYPE_TIKU = "tiku";//题库
        public static final String TYPE_SHUATIBAN = "exercise_king";//刷题班
        public static final String TYPE_ZHENTI = "paper";//历年真题
        public static final String TYPE_RECITE_WORD = "word";
        public static final String TYPE_KEYPOINT_RECITE = "keypoint_recite";//知识点背诵
        public static final String TYPE_LEAD_STUDY = " lead_study";//领学模式
        public static final String TYPE_MRYL = "daily";//每日一练
        public static final String TYPE_PDPG = "pian_duan";//片段评估
        public static final String TYPE_GUFEN = "forecast";
        public static final String TYPE_MKDS = "jam";//模考大赛
        public static final String TYPE_MKJX = "jam_analysis";//模考解析
        public static final String TYPE_TJPG = "etRule";
        public static final String TYPE_SENTENCE = "ld_sentence";
        public static final String TYPE_READTRAIN = "readtrain";//阅读训练
        public static final String TYPE_HSZG_MKDS = "hszg_jam";
        public static final String TYPE_INTERVIEW_JAMS = "interview_jam";//模拟面试
        public static final String TYPE_REPORT = "u_report";//报告
        public static final String TYPE_MSFD = "interview_counsel";
        public static final String TYPE_ONE_TO_ONE = "one_by_one";
        public static final String TYPE_ONE_TO_ONE_SYSTEM = "one_by_one_system";
        public static final String TYPE_TEACHER_REVIEWS = "teacher_reviews";
        public static final String TYPE_PRIME_MANUAL = "manual_rule";
        public static final String TYPE_PRIME_ENTRANCE = "high_quality_server";
        public static final String TYPE_PRIME_LECTURE = "high_quality_class";
        public static final String TYPE_VIP_LECTURE = "vip_perfect";
        public static final String TYPE_WORD_BOOK = "u_wordbook";
        public static final String TYPE_CTNF = "u_year_select";
        public static final String TYPE_DANTI = "danti_count";
        public static final String TYPE_DTCK = "giant";
        public static final String TYPE_VIP_WEEK_REPORT = "week";
        public static final String TYPE_U_ONE_TO_ONE = "u_one_by_one";
        public static final String TYPE_U_ONE_TO_ONE_SYSTEM = "u_one_by_one_system";
        public static final String TYPE_MIANSHI_TEACHER = "my_teacher";
        public static final String TYPE_MIANSHI_HOMEWORK = "home_work";
        public static final String TYPE_MIANSHI_HISTORY = "interview_history";
        public static final String TYPE_CAMP = "jixian_exercise";
        public static final String TYPE_LEFT_COUNT = "left_count";
        public static final String TYPE_PK = "pk";
        public static final String TYPE_STUDY_ROOM = "study_room";


        //我的练习
        //错题
        public static final String TYPE_EXERCISE_ERROR = "u_error";
        //收藏
        public static final String TYPE_EXERCISE_COLLECT = "u_collect";
        //笔记
        public static final String TYPE_EXERCISE_NOTE = "u_note";
        //做题历史
        public static final String TYPE_EXERCISE_HISTORY = "u_history";
        //清空做题历史
        public static final String TYPE_EXERCISE_CLEAR = "u_clear";

        //练习报告
        public static final String TYPE_EXERCISE_WEEK_REPORT = "u_week_report";
        //练习打印试卷
        public static final String TYPE_EXERCISE_PDF = "u_paper_cache";



        /**
         * Returns the part before the first "##". For example, "a##b##c" gives "a", a type with no
         * separator is returned unchanged, and null stays null.
         */
        public String getTypeStr() {
            if (type != null && type.contains(TYPE_PARAMS_FLAG)) {
                return type.substring(0, type.indexOf(TYPE_PARAMS_FLAG));
            }
            return type;
        }

        /**
         * Returns everything after the first "##", or null when type is null or has no separator.
         * For example, "a##b##c" gives "b##c".
         */
        public String getTypeParams() {
            if (type != null && type.contains(TYPE_PARAMS_FLAG)) {
                // The start of the parameters is the separator's position plus its two characters.
                // For "tiku##" that is 4 + 2 = 6, which equals the length of the string.
                int index = type.indexOf(TYPE_PARAMS_FLAG) + TYPE_PARAMS_FLAG.length();
                // With nothing after the separator, as in "tiku##", the check fails and null is
                // returned rather than an empty string.
                if (type.length() > index) {
                    return type.substring(index);
                }
            }
            return null;
        }
    }

}
