package com.vallenix.android.module.kaoyan.home.feedback.uploadimage;

import com.vallenix.android.pickimage.Image;

/**
 * A picked image of the feedback page with its upload state, and the id the server gave it once
 * uploaded. The ADD entry is the tile that opens the picker and holds no image.
 */
public class UploadImage {

    public enum Status {
        ADD,
        UPLOADING,
        UPLOADED,
        UPLOADFAILED
    }

    private final Image image;
    private Status status;
    private String id;

    public UploadImage(Image image, Status status) {
        this.image = image;
        this.status = status;
    }

    public static UploadImage newAddUploadImage() {
        return new UploadImage(null, Status.ADD);
    }

    public Image getImage() {
        return image;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
