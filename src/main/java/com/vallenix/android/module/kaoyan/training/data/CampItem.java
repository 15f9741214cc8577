/*
 * Describes one camp entry: product, title, route, and the course set, course and quiz it belongs
 * to, plus a course prefix; implements Serializable on top of BaseData.
 */
package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class CampItem extends BaseData implements Serializable {
    private int productId;
    private String title;
    private String route;
    private int courseSetId;
    private String courseSetName;
    private int courseId;
    private String courseName;
    private int quizId;
    private String quizName;
    private String coursePrefix;

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getRoute() {
        return route;
    }

    public int getCourseSetId() {
        return courseSetId;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getQuizId() {
        return quizId;
    }

    /**
     * courseSetName, courseName and quizName fall back to an empty string when null, so their
     * callers never get null; title, route and coursePrefix are returned as stored and may be
     * null.
     */
    public String getCourseSetName() {
        return courseSetName != null ? courseSetName : "";
    }

    public String getCourseName() {
        return courseName != null ? courseName : "";
    }

    public String getCoursePrefix() {
        return coursePrefix;
    }

    public String getQuizName() {
        return quizName != null ? quizName : "";
    }
}
