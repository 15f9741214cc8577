/*
 * Holds recommended quizzes and joins their course-set prefixes or quiz ids into comma-separated
 * strings; for example, quiz ids 3 and 7 give "3,7", and a null list gives an empty string.
 */
package com.vallenix.android.module.account.subject;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class RecommendQuizList extends BaseData {
    private List<RecommendQuiz> recommendQuizList;

    public String getCourseSets() {
        StringBuilder courseSet = new StringBuilder();
        if (recommendQuizList != null) {
            for (int index = 0; index < recommendQuizList.size(); index++) {
                courseSet.append(recommendQuizList.get(index).courseSetPrefix);
                // The comma is skipped after the last item, so there is no trailing separator.
                if (index != recommendQuizList.size() - 1) {
                    courseSet.append(",");
                }
            }
        }
        return courseSet.toString();
    }

    public String getQuizIds() {
        StringBuilder quizIds = new StringBuilder();
        if (recommendQuizList != null) {
            for (int index = 0; index < recommendQuizList.size(); index++) {
                quizIds.append(recommendQuizList.get(index).quizId);
                if (index != recommendQuizList.size() - 1) {
                    quizIds.append(",");
                }
            }
        }
        return quizIds.toString();
    }

    /**
     * Its private fields are read directly by the outer class's join methods.
     */
    static class RecommendQuiz extends BaseData{
        private String courseSetPrefix;
        private int quizId;

        private RecommendQuiz() {}
    }
}
