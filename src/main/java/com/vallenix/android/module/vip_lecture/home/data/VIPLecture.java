/*
 * Top-level model of a VIP lecture, combining its id, title, user, progress state, study summary,
 * evaluation and phase list. The evaluation fragment shown here reads getId from it to fetch the
 * evaluation details.
 */
package com.vallenix.android.module.vip_lecture.home.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.vip_lecture.home.exercise_evaluation.VIPLectureEvaluation;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhase;

import java.util.List;

public class VIPLecture extends BaseData {
    /**
     * Codes for progressStatus, numbered 0 to 4. getProgressStatus returns the raw int, so a value
     * outside this range is passed through unchecked.
     */
    public static final int PROGRESS_STATUS_CLASS_TEST_ENACTING = 0;
    public static final int PROGRESS_STATUS_CLASS_TESTING = 1;
    public static final int PROGRESS_STATUS_CLASS_TEST_FINISH = 2;
    public static final int PROGRESS_STATUS_LEARNING = 3;
    public static final int PROGRESS_STATUS_FINISHED = 4;

    private long id;
    private String title;
    private String kePrefix;
    private User user;
    private int progressStatus;
    private String progressHint;
    private UserStudyInfo userStudyInfo;
    private VIPLectureEvaluation evaluation;
    /**
     * getPhases returns this same list reference with no copy, so changes made through it alter
     * this object, and it is null if never assigned.
     */
    private List<VIPLecturePhase> phases;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getKePrefix() {
        return kePrefix;
    }

    public User getUser() {
        return user;
    }

    public int getProgressStatus() {
        return progressStatus;
    }

    public String getProgressHint() {
        return progressHint;
    }

    public UserStudyInfo getUserStudyInfo() {
        return userStudyInfo;
    }

    public VIPLectureEvaluation getEvaluation() {
        return evaluation;
    }

    public List<VIPLecturePhase> getPhases() {
        return phases;
    }
}
