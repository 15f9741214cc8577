package com.vallenix.android.pickimage;

import java.io.Serializable;

/**
 * One picture: its path (a file path or URL), thumbnail, id and its place in a selection.
 * Two images are the same picture when their paths are equal.
 */
public class Image implements Serializable, Comparable<Image> {

    private long id;

    private String path;

    private String thumbnail;

    private int index;

    /** When the file was last changed, in seconds, as the media store gives it. */
    private long updateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        String other = ((Image) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** Newest first. */
    @Override
    public int compareTo(Image other) {
        return Long.compare(other.updateTime, updateTime);
    }
}
