/*
 * Describes the preparation stage of a mock exam: its id, its paper, the user status, a hint, a
 * chat group and a list of steps. Each step carries a raw JSON payload whose type depends on the
 * step type. PrepareStep decodes that payload on first read into one of the nested detail classes
 * and caches the result. DrawLotsDetail and DeviceCheckDetail also have constructors, so a caller
 * can build a payload locally and store it with setPayload.
 */
package com.vallenix.android.module.interview_jams.prepare.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonElement;

import java.util.List;

import unnamed.JsonUtils3;

public class ExamPrepareData extends BaseData {

    /**
     * 模考id
     */
    private long id;

    /**
     * 试卷信息
     */
    private InterviewJam interviewJam;

    /**
     * 用户状态
     */
    private int userStatus;

    /**
     * 提示语
     */
    private String hint;

    /**
     * 流程列表
     */
    private List<PrepareStep> steps;

    /**
     * im数据
     */
    private ImData imGroup;

    public long getId() {
        return id;
    }

    public InterviewJam getInterviewJam() {
        return interviewJam;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public String getHint() {
        return hint;
    }

    public List<PrepareStep> getSteps() {
        return steps;
    }

    public ImData getImGroup() {
        return imGroup;
    }

    /**
     * Paper details nested in ExamDetail; its fields match QuestionsData.
     */
    public static class JamSheet extends BaseData {

        /**
         * 试卷id
         */
        private long id;
        /**
         * 试卷标题
         */
        private String title;
        /**
         * 题库uri前缀
         */
        private String tikuPrefix;
        /**
         * 题库试卷id
         */
        private long tikuPaperId;
        /**
         * 查看备份考卷试卷开始时间
         */
        private long viewStartTime;
        /**
         * 查看备份试卷结束时间
         */
        private long viewEndTime;
        /**
         * 备份卷是否在考试前展现
         */
        private boolean showBeforeExam;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTikuPrefix() {
            return tikuPrefix;
        }

        public long getTikuPaperId() {
            return tikuPaperId;
        }

        public long getViewStartTime() {
            return viewStartTime;
        }

        public long getViewEndTime() {
            return viewEndTime;
        }

        public boolean isShowBeforeExam() {
            return showBeforeExam;
        }

    }

    /**
     * Payload of an EXAM step; per its comment, status uses NORMAL (1) for preparation and LATE
     * (-1) for late entry.
     */
    public static class ExamDetail extends BaseData {

        /**
         * 准备阶段
         */
        public final static int NORMAL = 1;

        /**
         * 题库详情
         */
        private JamSheet jamSheet;

        /**
         * 考试时间，开始
         */
        private long examStartTime;

        /**
         * 考试时间，结束
         */
        private long examEndTime;

        /**
         * 延时进场
         */
        public final static int LATE = -1;

        /**
         * 当前进度,1:准备阶段,-1:延时进场
         */
        private int status;

        /**
         * 用户提示
         */
        private String userHint;

        /**
         * 考试状态提醒
         */
        private String statusHint;

        public JamSheet getJamSheet() {
            return jamSheet;
        }

        public int getStatus() {
            return status;
        }

        public String getUserHint() {
            return userHint;
        }

        public String getStatusHint() {
            return statusHint;
        }

        public long getExamStartTime() {
            return examStartTime;
        }

        public long getExamEndTime() {
            return examEndTime;
        }

    }

    /**
     * Payload of a DRAW step; the constructor lets a caller build one without JSON.
     */
    public static class DrawLotsDetail extends BaseData {

        /**
         * 当前用户
         */
        private DrawLots userDraw;

        /**
         * 抽签提示
         */
        private String drawHint;

        public DrawLotsDetail(DrawLots userDraw, String drawHint) {
            this.userDraw = userDraw;
            this.drawHint = drawHint;
        }

        public DrawLots getUserDraw() {
            return userDraw;
        }

        public String getDrawHint() {
            return drawHint;
        }
    }

    /**
     * Payload of an EQUIPMENT_TEST step.
     */
    public static class DeviceCheckDetail extends BaseData {

        public final static int UN_CHECK = 0;

        public final static int AVAILABLE = 1;

        public final static int UNAVAILABLE = -1;

        /**
         * 检测结果
         */
        private int testResult;

        /**
         * Maps the check outcome to AVAILABLE (1) or UNAVAILABLE (-1). This class never sets
         * UN_CHECK, which equals the int default 0.
         */
        public DeviceCheckDetail(boolean available) {
            if (available) {
                testResult = AVAILABLE;
            } else {
                testResult = UNAVAILABLE;
            }
        }

        public int getTestResult() {
            return testResult;
        }
    }

    /**
     * Payload of an INTRODUCTION step; getVideoUrl returns the introUrl field.
     */
    public static class VideoDetail extends BaseData {

        /**
         * 引导视频地址
         */
        private String introUrl;

        /**
         * 引导视频封面
         */
        private String videoCoverUrl;

        public String getVideoUrl() {
            return introUrl;
        }

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }
    }

    /**
     * One preparation step. status uses STEP_NOT_START, STEP_PROCESSING and STEP_FINISH (1, 5,
     * 10), while stepType uses INTRODUCTION, EQUIPMENT_TEST, DRAW and EXAM (1, 10, 20, 40). Both
     * sets use the value 1 with different meanings, so compare each field only with its own set.
     */
    public static class PrepareStep extends BaseData {

        /**
         * 步骤初始状态
         */
        public static final int STEP_NOT_START = 1;

        /**
         * 正在进行中
         */
        public static final int STEP_PROCESSING = 5;

        /**
         * 已完成
         */
        public static final int STEP_FINISH = 10;

        /**
         * 介绍
         */
        public static final int INTRODUCTION = 1;
        /**
         * 设备检测
         */
        public static final int EQUIPMENT_TEST = 10;
        /**
         * 抽签
         */
        public static final int DRAW = 20;
        /**
         * 考试
         */
        public static final int EXAM = 40;


        private String title;

        private int stepType;

        private int status;

        private long startTime;

        private long endTime;

        /**
         * Raw JSON as received; getPayload decodes it.
         */
        private JsonElement payload;

        /**
         * Decoded payload cache; it is transient, so Java serialization and Gson leave it out.
         */
        private transient Object payloadObject;

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * Decodes payload only while the cache is null. For example, stepType 20 (DRAW) gives a
         * DrawLotsDetail and 10 gives a DeviceCheckDetail. Any other stepType leaves the cache
         * null, so null is returned and the switch runs again on each call. A matching stepType
         * needs payload to be non-null, since it is turned back into a string and parsed.
         */
        public Object getPayload() {
            if (payloadObject == null) {
                switch (stepType) {
                    case INTRODUCTION:
                        payloadObject = JsonUtils3.fromJson(payload.toString(), VideoDetail.class);
                        break;
                    case DRAW:
                        payloadObject = JsonUtils3.fromJson(payload.toString(), DrawLotsDetail.class);
                        break;
                    case EQUIPMENT_TEST:
                        payloadObject = JsonUtils3.fromJson(payload.toString(), DeviceCheckDetail.class);
                        break;
                    case EXAM:
                        payloadObject = JsonUtils3.fromJson(payload.toString(), ExamDetail.class);
                        break;
                }
            }
            return payloadObject;
        }

        /**
         * Replaces the cache. While it is non-null, the JSON payload is not decoded; passing null
         * makes the next getPayload decode again.
         */
        public void setPayload(Object payloadObject) {
            this.payloadObject = payloadObject;
        }

        public int getStepType() {
            return stepType;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Chat group for the exam, with the daily window in which chatting is muted.
     */
    public static class ImData extends BaseData {

        /**
         * im群id
         */
        private long groupId;

        /**
         * 当天禁言开始时间
         */
        private long notChatStartTime;

        /**
         * 当天禁言结束时间
         */
        private long notChatEndTime;


        public long getGroupId() {
            return groupId;
        }

        public long getNotChatStartTime() {
            return notChatStartTime;
        }

        public long getNotChatEndTime() {
            return notChatEndTime;
        }
    }
}
