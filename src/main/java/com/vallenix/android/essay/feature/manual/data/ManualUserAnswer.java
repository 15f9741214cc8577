/*
 * Holds one teacher-reviewed exercise answer as plain data: ids, elapsed time, the reviewer's id,
 * the score and text comments, plus two lists of ImageAnswer, one for the uploaded answer images
 * and one for the marked review images. The outer fields have only getters. ImageAnswer has
 * setters for every field except thumbnail, and keeps an Image object beside the server fields.
 */
package com.vallenix.android.essay.feature.manual.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.pickimage.Image;

import java.util.List;

/**
 * 人工批改题的作答：用户上传的图片答案，以及老师批改后的得分、评语与批改图片
 */
public class ManualUserAnswer extends BaseData {

    private int sheetId;
    private int exerciseId;
    private int questionId;
    private int elapsedTime;
    private int teacherId;
    /**
     * A double, so fractional scores are kept; EssayAnalysisPanel prints it through formatScore,
     * which drops a trailing ".0".
     */
    private double score;
    private String answerComments;
    private String reviewText;
    private long updateTime;
    /**
     * May be null; EssayAnalysisPanel checks for null and empty before reading this list or
     * reviews.
     */
    private List<ImageAnswer> userAnswers;
    private List<ImageAnswer> reviews;

    public int getSheetId() {
        return sheetId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public double getScore() {
        return score;
    }

    public String getAnswerComments() {
        return answerComments;
    }

    public String getReviewText() {
        return reviewText;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List<ImageAnswer> getUserAnswers() {
        return userAnswers;
    }

    public List<ImageAnswer> getReviews() {
        return reviews;
    }

    /**
     * 一张答案图片；image 是本机选中的原图
     */
    public static class ImageAnswer extends BaseData {

        private long id;
        private String format;
        private String url;
        /**
         * Has a getter but no setter, unlike every other field of ImageAnswer.
         */
        private String thumbnail;
        private String ossKey;
        private int width;
        private int height;
        private Image image;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getOssKey() {
            return ossKey;
        }

        public void setOssKey(String ossKey) {
            this.ossKey = ossKey;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }
    }
}
