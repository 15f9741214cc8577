package com.vallenix.android.module.kaoyan.sentence.summary;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The summary of one long sentence after studying it: the teacher's video, the resolution, the
 * teacher's points, the results of each step and the share picture.
 */
public class SummaryData extends BaseData {
    private String video;
    private String resolution;
    private TeacherPoint teacherPoint;
    private List<StudyResult> studyResults;
    private String shareUrl;

    public String getVideo() {
        return video;
    }

    public String getResolution() {
        return resolution;
    }

    public TeacherPoint getTeacherPoint() {
        return teacherPoint;
    }

    public List<StudyResult> getStudyResults() {
        return studyResults;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * The teacher's summary with the difficult points it lists.
     */
    public static class TeacherPoint extends BaseData {
        private String summary;
        private List<SentencePoint> points;

        public String getSummary() {
            return summary;
        }

        public List<SentencePoint> getPoints() {
            return points;
        }
    }

    /**
     * One difficult point, in UBB, with its example.
     */
    public static class SentencePoint extends BaseData {
        private String point;
        private String example;

        public String getPoint() {
            return point;
        }

        public String getExample() {
            return example;
        }
    }

    /**
     * The result of one study step; correct is 1 when it was answered right.
     */
    public static class StudyResult extends BaseData {
        private String title;
        private int correct;

        public String getTitle() {
            return title;
        }

        public int getCorrect() {
            return correct;
        }
    }
}
