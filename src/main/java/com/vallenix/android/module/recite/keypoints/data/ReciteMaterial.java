/*
 * Carries one subject's recite material: the minutes allowed for silent and check recitation, a
 * download URL, and the flat fields of a single key point, which are packed into a ReciteKeyPoint
 * only on request.
 */
package com.vallenix.android.module.recite.keypoints.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ReciteMaterial extends BaseData {

    private long reciteSubjectId;

    //静默背诵分钟数
    private long silenceReciteMinutes;

    //检测背诵分钟数
    private long checkReciteMinutes;

    //素材下载url
    private String materialDownloadUrl;

    // 背诵状态
    private int status;

    // 标题
    private String title;

    // 显示内容
    private String content;

    //记忆时长
    private long totalTime;

    //知识点id
    private long keypointId;

    //答案
    private List<List<String>> answers;

    public long getSilenceReciteMinutes() {
        return silenceReciteMinutes;
    }

    public long getCheckReciteMinutes() {
        return checkReciteMinutes;
    }

    public long getReciteSubjectId() {
        return reciteSubjectId;
    }

    public String getMaterialDownloadUrl() {
        return materialDownloadUrl;
    }

    /**
     * Builds a fresh ReciteKeyPoint on each call, with status becoming the recite status and
     * keypointId becoming the id, so editing the result never changes this material's own fields.
     */
    public ReciteKeyPoint getReciteKeyPoint() {
        ReciteKeyPoint keyPoint = new ReciteKeyPoint();
        keyPoint.setTitle(title);
        keyPoint.setReciteStatus(status);
        keyPoint.setAnswers(answers);
        keyPoint.setContent(content);
        keyPoint.setId(keypointId);
        return keyPoint;
    }
}
