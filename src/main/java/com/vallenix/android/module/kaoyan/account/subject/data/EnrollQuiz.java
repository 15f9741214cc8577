/*
 * Describes an enrollable quiz node as a Serializable, cloneable tree: it holds ids, a name,
 * server flags, nested children, an optional linked quiz (lkName, lkQuizId, lkCourseId) and two
 * local UI flags. Static factories build grouping nodes, either a linked group seeded with a
 * sub-quiz or an area node. isAttachUnion and isUnionSelf classify a node by its linked fields.
 * clone copies the child tree deeply.
 */
package com.vallenix.android.module.kaoyan.account.subject.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils2;

public class EnrollQuiz implements Serializable, Cloneable {

    private String id;
    private int quizId;
    private int courseId;
    private String name;
    private boolean hasPaper;
    private boolean commonTiku;
    private boolean subscribe;
    private Map<String, String> accessory;
    private List<EnrollQuiz> children;

    private String lkName;
    private int lkQuizId;
    private int lkCourseId;

    private boolean remind;

    /**
     * Server-side flag; KYSubjectCourseActivity combines it with isModify to decide whether a row
     * shows checked.
     */
    private boolean add;

    // 本地标志,是否展开
    private boolean isExpand;
    // 本地添加标志,是否修改
    private boolean isModify;

    public static final String KEY_DIRECTION = "direction";
    public static final String KEY_SCHOOL = "school";
    public static final String KEY_AREA = "area";
    public static final String KEY_PRIORITY = "priority";
    public static final String KEY_SHORT = "short";
    public static final String KEY_ZYDM = "zydm";
    public static final String KEY_FLAG = "sFlag";
    public static final String FLAG_985 = "985";
    public static final String FLAG_211 = "211";

    public String getId() {
        return id;
    }

    public int getQuizId() {
        return quizId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public EnrollQuiz setName(String name) {
        this.name = name;
        return this;
    }

    public List<EnrollQuiz> getChildren() {
        return children;
    }

    public EnrollQuiz setChildren(List<EnrollQuiz> children) {
        this.children = children;
        return this;
    }

    public boolean isAdd() {
        return add;
    }

    public boolean isHasPaper() {
        return hasPaper;
    }

    public boolean isCommonTiku() {
        return commonTiku;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public boolean isRemind() {
        return remind;
    }

    public EnrollQuiz setRemind(boolean remind) {
        this.remind = remind;
        return this;
    }

    public Map<String, String> getAccessory() {
        return accessory;
    }


    public String getLkName() {
        return lkName;
    }

    public int getLkQuizId() {
        return lkQuizId;
    }

    public int getLkCourseId() {
        return lkCourseId;
    }


    // 创建一个强辅组，将subQuiz作为第一个item，并将强辅名字作为组名
    public static EnrollQuiz createLkGroup(EnrollQuiz subQuiz) {
        EnrollQuiz groupQuiz = createLkEnrollQuiz(subQuiz);
        // The sub-quiz becomes the first child of the new group's fresh children list.
        groupQuiz.children.add(subQuiz);
        return groupQuiz;
    }

    // 创建一个强辅EnrollQuiz
    public static EnrollQuiz createLkEnrollQuiz(EnrollQuiz subQuiz) {
        EnrollQuiz quiz = new EnrollQuiz();
        quiz.children = new ArrayList<>();
        // 强辅同时作为附加quiz和独立quiz
        quiz.lkQuizId = quiz.quizId = subQuiz.lkQuizId;
        quiz.courseId = subQuiz.courseId;
        quiz.lkCourseId = subQuiz.lkCourseId;
        quiz.lkName = quiz.name = subQuiz.lkName;

        return quiz;
    }

    // 创建一个区域EnrollQuiz
    public static EnrollQuiz createAreaEnrollQuiz(String area, EnrollQuiz subQuiz) {
        // Area nodes carry only a name and one child; their ids stay 0 and lkName stays null, so
        // isAttachUnion returns false for them.
        EnrollQuiz quiz = new EnrollQuiz();
        quiz.children = new ArrayList<>();
        quiz.children.add(subQuiz);
        quiz.name = area;

        return quiz;
    }

    public boolean isAttachUnion() {
        // A null or empty lkName means the quiz is not attached to a linked quiz.
        if (lkName == null) {
            return false;
        }
        return !lkName.isEmpty();
    }

    public boolean isUnionSelf() {
        if (!isAttachUnion()) {
            return false;
        }
        // Example: quizId 12, lkQuizId 12, courseId 5, lkCourseId 5 gives true; a different course
        // id on either side gives false.
        return quizId == lkQuizId && courseId == lkCourseId;
    }

    public EnrollQuiz setModify(boolean modify) {
        isModify = modify;
        return this;
    }

    public boolean isModify() {
        return isModify;
    }
    public boolean isExpand() {
        return isExpand;
    }

    public EnrollQuiz setExpand(boolean expand) {
        isExpand = expand;
        return this;
    }

    /**
     * Clears both local UI flags in place and returns this for chaining.
     */
    public EnrollQuiz clearLocalInfo() {
        this.setExpand(false);
        this.setModify(false);
        return this;
    }

    @Override
    public EnrollQuiz clone() throws CloneNotSupportedException {
        // super.clone is shallow, so accessory and the other reference fields are shared. children
        // is then replaced by a new list of recursively cloned nodes. When isNotEmpty reports no
        // children, the clone gets a new empty list.
        EnrollQuiz clone = (EnrollQuiz) super.clone();
        List<EnrollQuiz> list = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(this.getChildren())) {
            for (EnrollQuiz enrollQuiz : this.getChildren()) {
                list.add(enrollQuiz.clone());
            }
        }
        clone.setChildren(list);
        return clone;
    }
}
