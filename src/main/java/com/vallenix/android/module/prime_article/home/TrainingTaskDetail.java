/*
 * Data object for one user's view of a training task: the task header, the user's status, the
 * teacher and the ordered list of steps. Step fragments pick their step from that list by
 * position, and all getters return the parsed fields unchanged.
 */
package com.vallenix.android.module.prime_article.home;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class TrainingTaskDetail extends BaseData {
    private long id;

    private TrainingTask trainingTask;
    private long userId;
    private int userStatus;
    /**
     * Ordered list that is read by index; asking for an index past its end throws.
     */
    private List<TrainingStep> steps;
    private Teacher teacher;

    public long getId() {
        return id;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public TrainingTask getTrainingTask() {
        return trainingTask;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public List<TrainingStep> getSteps() {
        return steps;
    }

    public static class TrainingTask extends BaseData {
        private long id;
        private String phaseTitle;
        private String title;

        public long getId() {
            return id;
        }

        public String getPhaseTitle() {
            return phaseTitle;
        }

        public String getTitle() {
            return title;
        }
    }
}
