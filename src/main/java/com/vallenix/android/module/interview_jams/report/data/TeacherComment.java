package com.vallenix.android.module.interview_jams.report.data;

import com.vallenix.android.business.ke.data.Teacher;

import java.util.List;

/**
 * Teacher comment block (type 6): the grading teacher and the grade (a comment per factor,
 * recommended images and advice); hint stands in while there is no grade to show.
 */
public class TeacherComment extends ReportItem {
    private boolean showGrade;
    private Grade grade;
    private Teacher teacher;
    private String hint;

    public boolean isShowGrade() {
        return showGrade;
    }

    public Grade getGrade() {
        return grade;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public String getHint() {
        return hint;
    }

    public static class Grade {
        private List<Factor> factors;
        private String[] imageRecommends;
        private String textRecommend;

        public List<Factor> getFactors() {
            return factors;
        }

        public String[] getImageRecommends() {
            return imageRecommends;
        }

        public String getTextRecommend() {
            return textRecommend;
        }
    }

    public static class Factor {
        private String name;
        private String textComment;
        private String[] imageComments;

        public String getName() {
            return name;
        }

        public String getTextComment() {
            return textComment;
        }

        public String[] getImageComments() {
            return imageComments;
        }
    }
}
