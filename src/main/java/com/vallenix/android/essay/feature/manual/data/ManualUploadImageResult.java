/*
 * Holds the result of an image upload: the ids of the user, course, sheet, exercise and question
 * it belongs to, plus its width, height, format, creation time, url, ossKey and an attached Image.
 * All fields are read through getters, and only the image can be set.
 */
package com.vallenix.android.essay.feature.manual.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.pickimage.Image;

/**
 * 上传图片响应
 */
public class ManualUploadImageResult extends BaseData {
    private long id;

    private int userId;

    private int courseId;

    private int sheetId;

    private int exerciseId;

    private int questionId;

    private int width;

    private int height;

    private String format;

    private long createTime;

    private String url;

    private String ossKey;

    /**
     * Unlike the other fields, this has a setter, so a caller can pair an Image object with this
     * result after the object is built; until then it is null.
     */
    private Image image;

    public long getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getSheetId() {
        return sheetId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }

    public String getOssKey() {
        return ossKey;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }
}
