/*
 * Holds the data behind a home card: the selected exam (favoriteQuiz), its course list and current
 * course, plus banners, adverts, menus, lectures, papers and mind-tree items filled in elsewhere.
 * Getters derive ids, prefixes and a title from favoriteQuiz, each with its own fallback when it
 * is missing. Per-course data sits in maps keyed by course prefix. Parceling carries five fields:
 * favoriteQuiz, courseList, currentCourse, infoLoaded and courseCollapse. All other fields come
 * back at constructor defaults.
 */
package com.vallenix.android.module.home.tiku.cardloader;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.advert.RecLectureWrapper;
import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;
import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.business.question.data.report.SimpleUserReport;
import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.home.banner.BannerData;
import com.vallenix.android.module.home.menu.MenuInfo;
import com.vallenix.android.module.home.tiku.dialog.AdvertDialogInfo;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssayPdpgConstData;
import com.vallenix.android.module.kaoyan.home.tiku.KYCardTab;
import com.vallenix.android.module.kaoyan.home.tiku.lecture.PublicLecture;
import com.vallenix.android.module.kaoyan.home.tiku.temp.ExerciseModule;
import com.vallenix.android.module.kaoyan.kpxx.data.HomeReciteBookBean;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindTreeBean;
import com.vallenix.android.uni.data.paper.KYPaper;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils2;

public class Card extends BaseData implements Parcelable {
    /**
     * One shared instance for every caller; its fields are public and mutable.
     */
    public static Card EMPTY_CARD = new Card();

    public BannerData banner;

    public RecLectureWrapper recMiniBanner;

    public AdvertDialogInfo advertDialogInfo;

    public BriefExerciseInfo briefExerciseInfo;
    public String keypointTips;
    public EssayPdpgConstData essayPdpgConstData;

    // 收藏的信息。
    public KYFavoriteQuiz favoriteQuiz;
    public List<CourseWithConfig> courseList;
    public SimpleUserReport userReport;

    /**
     * Holds a course id, compared with Course.getId() in getCurrentCoursePrefix.
     */
    public int currentCourse;

    public List<PublicLecture> publicLectures;

    public boolean infoLoaded;

    // 考研-模块列表。
    public List<ExerciseModule> exerciseModuleList;

    // 考研-卡片Tab 布局。
    public List<KYCardTab> cardTabList;

    public List<HomeReciteBookBean> homeReciteBookList;

    public MenuInfo menuInfo;

    // 考研-首页菜单。
    public List<MenuInfo.MenuItem> kaoyanMenus;
    
    public List<KYPaper> paperList;

    /**
     * Set only through setHasFreeVip and not written to the parcel.
     */
    private boolean hasFreeVip;

    public List<ZJMindTreeBean.ZJMindTreeBeanEve> mindTree;

    /**
     * The maps start empty rather than null, so callers can look up a prefix without a null check.
     * courseCollapse defaults to true.
     */
    public Card() {
        infoLoaded = false;
        hasFreeVip = false;
        courseCollapse = true;

        coursePrefixToMenu = new HashMap<>();
        coursePrefixToKeyPoints = new HashMap<>();
        coursePrefixToLastUnfinishedExercise = new HashMap<>();
    }

    public int getCourseSetId() {
        // Returns -1 when there is no favorite quiz or no course set.
        return favoriteQuiz != null && favoriteQuiz.getCourseSet() != null ? favoriteQuiz.getCourseSet().getId() : -1;
    }

    public String getCourseSetPrefix() {
        // Returns "" under the same missing-data conditions.
        return favoriteQuiz != null && favoriteQuiz.getCourseSet() != null ? favoriteQuiz.getCourseSet().getPrefix() : "";
    }

    public String getKeCoursetSetPrefix() {
        return favoriteQuiz != null && favoriteQuiz.getKeCourseSet() != null ? favoriteQuiz.getKeCourseSet().getPrefix() : "";
    }

    public int getQuizId() {
        // Unlike getCourseSetId, the fallback here is 0.
        return favoriteQuiz != null && favoriteQuiz.getQuiz() != null ? favoriteQuiz.getQuiz().getId() : 0;
    }

    public int getCurrentCourse() {
        return currentCourse;
    }

    /**
     * Finds the course whose id equals currentCourse. With currentCourse 3 and courses with ids 1
     * and 3, it returns course 3's prefix. An empty list, or no match, falls back to the course
     * set prefix, which needs favoriteQuiz and its course set to be non-null.
     */
    public String getCurrentCoursePrefix() {
        int courseId = getCurrentCourse();

        if (CollectionUtils2.isEmpty(courseList)) {
            return favoriteQuiz.getCourseSet().getPrefix();
        }

        for (Course course : courseList) {
            if (course.getId() == courseId) {
                return course.getPrefix();
            }
        }
        return favoriteQuiz.getCourseSet().getPrefix();
    }

    /**
     * Kept through parceling. The three maps below are keyed by the same kind of prefix that
     * getCurrentCoursePrefix returns.
     */
    public boolean courseCollapse;

    // <coursePrefix, menu>
    public Map<String, MenuInfo> coursePrefixToMenu;

    // <coursePrefix, keypoints>
    public Map<String, List<Keypoint>> coursePrefixToKeyPoints;

    // <coursePrefix, lastUnfinishedExercise>
    public Map<String, BriefExerciseInfo> coursePrefixToLastUnfinishedExercise;


    public String genCardTitle() {

        // With no favorite quiz the title is the fixed "目标考试" text.
        if (this.favoriteQuiz == null) {
            return "目标考试";
        }
        CourseSet courseSet = this.favoriteQuiz.getCourseSet();
        Quiz quiz = this.favoriteQuiz.getQuiz();
        String prefix = courseSet.getName();
        if (quiz != null) {
            // A course set "A" with quiz "B" yields "A-B"; without a quiz the title is just "A".
            prefix = String.format("%s-%s", courseSet.getName(), quiz.getName());
        }
        return prefix;
    }

    public boolean hasFreeVip() {
        return hasFreeVip;
    }

    public void setHasFreeVip(boolean hasFreeVip) {
        this.hasFreeVip = hasFreeVip;
    }

    protected Card(Parcel in) {
        // Runs the default constructor first so the maps and defaults exist before the parceled
        // fields overwrite some of them.
        this();
        // Reads in exactly the order writeToParcel writes; changing one side without the other
        // misreads every later field.
        favoriteQuiz = in.readParcelable(FavoriteQuiz.class.getClassLoader());
        courseList = in.createTypedArrayList(CourseWithConfig.CREATOR);
        currentCourse = in.readInt();
        infoLoaded = in.readByte() != 0;
        courseCollapse = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are included in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(favoriteQuiz, flags);
        dest.writeTypedList(courseList);
        dest.writeInt(currentCourse);
        // Booleans travel as bytes, 1 or 0, decoded by comparing with 0.
        dest.writeByte((byte) (infoLoaded ? 1 : 0));
        dest.writeByte((byte) (courseCollapse ? 1 : 0));
    }
}
