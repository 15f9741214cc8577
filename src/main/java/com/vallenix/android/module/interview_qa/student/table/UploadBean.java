/*
 * An ORMLite row in the "upload" table. Its string primary key is built from the user, exercise,
 * question and index, so saving the same answer slot twice writes to one row. Status, file size
 * and uploaded bytes are the progress fields and change through setters. equals and hashCode both
 * rest on the same four key fields.
 */
package com.vallenix.android.module.interview_qa.student.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One answer video waiting for, in or done with upload. Status: 1 waiting, 10 uploading, 2 and 3
 * paused, 50 succeeded, 51 failed, 100 file missing. One row per user, exercise, question and
 * index.
 */
@DatabaseTable(tableName = "upload")
public class UploadBean {
    @DatabaseField(id = true)
    protected String id;
    @DatabaseField
    public long uid;
    @DatabaseField
    public String kePrefix;
    @DatabaseField
    public long exerciseId;
    @DatabaseField
    public long questionId;
    @DatabaseField
    public int index;
    @DatabaseField
    public String filePath;
    @DatabaseField
    public boolean onlyWifi;
    @DatabaseField
    public int status = 1;
    @DatabaseField
    public long fileSize;
    @DatabaseField
    public long uploadBytes;

    /**
     * The no-argument constructor lets ORMLite create beans when reading rows; such beans take
     * their id from the stored column.
     */
    public UploadBean() {
    }

    public UploadBean(long uid, String kePrefix, long exerciseId, long questionId, int index, String filePath,
                      boolean onlyWifi) {
        this.uid = uid;
        this.kePrefix = kePrefix;
        this.exerciseId = exerciseId;
        this.questionId = questionId;
        this.index = index;
        this.filePath = filePath;
        this.onlyWifi = onlyWifi;
        // id is computed last so that genId sees all four key fields already set.
        this.id = genId();
    }

    public String genId() {
        // For example, uid 12, exercise 34, question 56 and index 0 give "12_34_56_0".
        return String.format("%s_%s_%s_%s", uid, exerciseId, questionId, index);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setUploadBytes(long uploadBytes) {
        this.uploadBytes = uploadBytes;
    }

    /**
     * The same upload: same user, exercise, question and index.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UploadBean)) {
            return false;
        }
        UploadBean that = (UploadBean) o;
        return uid == that.uid && exerciseId == that.exerciseId && questionId == that.questionId
                && index == that.index;
    }

    @Override
    public int hashCode() {
        // Hashing the id built from the four fields that equals compares guarantees that equal
        // beans get equal hashes.
        return genId().hashCode();
    }
}
