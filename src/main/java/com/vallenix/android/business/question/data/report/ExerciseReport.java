/*
 * Describes one answer sheet or one finished exercise. It holds the learner's score, paper-wide
 * score statistics, per-answer reports, trend points, timed-practice statistics, time and
 * correct-rate analyses, and video and chapter data. Most members only store values.
 * hasWrongQuestion scans the answers, getQuestionCount falls back to summing chapter counts, and
 * processWritingAnalysisList indexes writing analyses by question id. Gson fills the two analysis
 * fields from the JSON keys named in their SerializedName annotations.
 */
package com.vallenix.android.business.question.data.report;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.WritingAnalysis;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.data.IExerciseReport;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ArrayUtils2;
import unnamed.CollectionUtils2;

/**
 * 一个答题卡的报告，或者一个做题的结果
 */
public class ExerciseReport extends BaseReport<ExerciseKeypointReport> implements IExerciseReport{
    /**
     * Defined values for the type field.
     */
    public static final int TYPE_HISTORY_EXAM = 1;
    public static final int TYPE_TEMPLATE_PRACTICE = 2;

    private int type;
    private double score;
    private double answerableScore;
    private double paperAverageScore;
    private double paperHighestScore;
    private double difficulty;
    private String difficultyInterval;
    private double paperScoreSigma;
    private AnswerReport[] answers;
    private TrendPoint[] trends;
    private int sheetId;
    private int totalCount;
    private List<WritingAnalysis> analysis;
    // 提交名次
    private int submitRank;

    /**
     * Gson fills this field from the JSON key dailyStat. The Java field can be renamed freely, but
     * changing the annotation value changes which key is read.
     */
    @SerializedName("dailyStat")
    public AnswerCorrectRateAnalysis answerCorrectRateAnalysis;

    /**
     * Gson fills this field from the JSON key answerTimes.
     */
    @SerializedName("answerTimes")
    public AnswerTimeAnalysis answerTimeAnalysis;

    // 打败了XX的小伙伴
    private double beatPercentage;
    // 平均正答数量
    private double avgCorrectNum;
    // 最高命中数
    private int highestCorrectNum;
    // 查看报告的时间
    private long getReportTime;
    /**
     * getReportTime is a field name, so its getter is called getGetReportTime.
     */
    private long submitTime;
    // 限时练习开始作答时间
    private long jamStartTime;
    // 限时练习结束答题时间
    private long jamEndTime;
    // 正确率
    private int correctRate;
    /**
     * Stored as an int; hasVideo() reports true only for a positive value.
     */
    private int hasVideo;
    private Episode video;
    private int courseId;
    // 是否是展翼课的数据
    private boolean zyk;
    // 独立篇章列表
    public List<Chapter> chapters;
    public long paperId;
    private JamStatEntity jamStat;
    protected double scoreRank;
    protected double paperScoreRank;
    // 省份 id
    private long pd;
    private String provinceName;
    /**
     * Starts as an empty string, so getTrendLabel returns non-null unless null is set explicitly.
     */
    private String trendLabel = "";
    private String shareUrl;
    private int presetTime;

    public boolean hasWrongQuestion() {
        // A null or empty answers array means there is no wrong question.
        if (ArrayUtils2.isEmpty(answers)) {
            return false;
        }

        // Returns true at the first AnswerReport whose isWrong is true; a null element in the
        // array would throw NullPointerException.
        for (AnswerReport answerReport : answers) {
            if (answerReport.isWrong()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 没意义这个值，直接填的exerciseId
     */
    public int getId() {
        // Returns the exercise id taken from the base class.
        return getExerciseId();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getAnswerableScore() {
        return answerableScore;
    }

    public void setAnswerableScore(double answerableScore) {
        this.answerableScore = answerableScore;
    }

    public double getPaperAverageScore() {
        return paperAverageScore;
    }

    public double getPaperHighestScore() {
        return paperHighestScore;
    }

    public double getPaperScoreRank() {
        return paperScoreRank;
    }

    public AnswerReport[] getAnswers() {
        return answers;
    }

    public void setAnswers(AnswerReport[] answers) {
        this.answers = answers;
    }

    public TrendPoint[] getTrends() {
        return trends;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public String getDifficultyInterval() {
        return difficultyInterval;
    }

    public void setJamStat(JamStatEntity jamStat) {
        this.jamStat = jamStat;
    }

    public JamStatEntity getJamStat() {
        return this.jamStat;
    }

    public double getScoreRank() {
        return scoreRank;
    }

    public void setScoreRank(double scoreRank) {
        this.scoreRank = scoreRank;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public long getProvinceId() {
        return pd;
    }

    public void setPaperAverageScore(double paperAverageScore) {
        this.paperAverageScore = paperAverageScore;
    }

    public void setPaperScoreRank(double paperScoreRank) {
        this.paperScoreRank = paperScoreRank;
    }

    public double getPaperScoreSigma() {
        return paperScoreSigma;
    }

    public void setTrendLabel(String trendLabel) {
        this.trendLabel = trendLabel;
    }

    public String getTrendLabel() {
        return this.trendLabel;
    }

    public int getSheetId() {
        return sheetId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    // 练习中的题目总数量
    public int getTotalCount() {
        return totalCount;
    }

    // 答题卡的题目数量
    @Override
    public int getQuestionCount() {
        // questionCount > 0 时直接返回，否则按篇章累加
        if (this.questionCount > 0) {
            return this.questionCount;
        }
        // The fallback adds each chapter's questionCount into the inherited field, so the result
        // is cached and later calls return it directly. For example, chapters with 10 and 15
        // questions store 25. A sum of 0 leaves the field at 0, so the sum is repeated on the next
        // call. With null chapters the method returns 0.
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                this.questionCount += chapter.questionCount;
            }
        }
        return this.questionCount;
    }

    public int getSubmitRank() {
        return submitRank;
    }

    public double getBeatPercentage() {
        return beatPercentage;
    }

    public double getAvgCorrectNum() {
        return avgCorrectNum;
    }

    public int getHighestCorrectNum() {
        return highestCorrectNum;
    }

    public long getGetReportTime() {
        return getReportTime;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public long getJamStartTime() {
        return jamStartTime;
    }

    public long getJamEndTime() {
        return jamEndTime;
    }

    public int getCorrectRate() {
        return correctRate;
    }

    public Episode getVideo() {
        return video;
    }

    public void setVideo(Episode video) {
        this.video = video;
    }

    public long getPaperId() {
        return paperId;
    }

    public List<WritingAnalysis> getAnalysis() {
        return analysis;
    }

    public int getPresetTime() {
        return presetTime;
    }

    public void setPresetTime(int presetTime) {
        this.presetTime = presetTime;
    }

    public boolean hasVideo() {
        // Any value of 0 or less means no video.
        return hasVideo > 0;
    }

    public int getCourseId() {
        return courseId;
    }

    // 是否是展翼课的数据
    public boolean isZyk() {
        return zyk;
    }

    /**
     * Aggregate statistics for a timed practice, with plain getters and setters. avgChapterScore
     * and avgChapterTime are lists of doubles stored as given.
     */
    public static class JamStatEntity extends BaseData {
        private int courseId;
        private int jamId;
        private double highestScore;
        private double avgScore;
        private int questionCount;
        private int totalUser;

        public double getAvgAnswerCount() {
            return avgAnswerCount;
        }

        public void setAvgAnswerCount(double avgAnswerCount) {
            this.avgAnswerCount = avgAnswerCount;
        }

        private double avgAnswerCount;
        private int presetTime;
        private double sigma;
        private List<Double> avgChapterScore;
        private List<Double> avgChapterTime;

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public void setJamId(int jamId) {
            this.jamId = jamId;
        }

        public void setHighestScore(double highestScore) {
            this.highestScore = highestScore;
        }

        public void setAvgScore(double avgScore) {
            this.avgScore = avgScore;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }

        public void setPresetTime(int presetTime) {
            this.presetTime = presetTime;
        }

        public void setSigma(double sigma) {
            this.sigma = sigma;
        }

        public void setAvgChapterScore(List<Double> avgChapterScore) {
            this.avgChapterScore = avgChapterScore;
        }

        public void setAvgChapterTime(List<Double> avgChapterTime) {
            this.avgChapterTime = avgChapterTime;
        }

        public int getCourseId() {
            return courseId;
        }

        public int getJamId() {
            return jamId;
        }

        public double getHighestScore() {
            return highestScore;
        }

        public double getAvgScore() {
            return avgScore;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public int getPresetTime() {
            return presetTime;
        }

        public double getSigma() {
            return sigma;
        }

        public List<Double> getAvgChapterScore() {
            return avgChapterScore;
        }

        public List<Double> getAvgChapterTime() {
            return avgChapterTime;
        }

        public int getTotalUser() {
            return totalUser;
        }

        public void setTotalUser(int totalUser) {
            this.totalUser = totalUser;
        }
    }

    /**
     * A text description plus a list of TimeItems. The SPEED_TYPE constants number the speed
     * categories from 1 to 4, and each TimeItem pairs an int type with a count.
     */
    public static class AnswerTimeAnalysis extends BaseData {
        public static final int SPEED_TYPE_STANDARD = 1; // 速度标准
        public static final int SPEED_TYPE_SLOW = 2; // 速度偏慢
        public static final int SPEED_TYPE_FAST = 3; // 速度偏快
        public static final int SPEED_TYPE_NOT_ANSWER = 4; // 未作答

        public String desc;
        public List<TimeItem> answerTimeItems;

        public static class TimeItem extends BaseData {
            public int type;
            public int count;

        }
    }

    /**
     * Three float rates, filled from the dailyStat object.
     */
    public static class AnswerCorrectRateAnalysis extends BaseData {

        public float beatRatio;
        public float avgCorrectRate;
        public float highestCorrectRate;

    }

    /**
     * Always returns a new HashMap, never null; a null or empty list gives an empty map.
     */
    public static Map<Integer, WritingAnalysis> processWritingAnalysisList(List<WritingAnalysis> list) {
        Map<Integer, WritingAnalysis> resultMap = new HashMap<>();
        if (CollectionUtils2.isEmpty(list)) {
            return resultMap;
        }
        // Entries are keyed by questionId, and a later entry overwrites an earlier one with the
        // same id. For example, ids 5, 7, 5 give two keys, with 5 mapped to the third element. A
        // null element would throw.
        for (WritingAnalysis writingAnalysis : list) {
            resultMap.put(writingAnalysis.questionId, writingAnalysis);
        }
        return resultMap;
    }

}
