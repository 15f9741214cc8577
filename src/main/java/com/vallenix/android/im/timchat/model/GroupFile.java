package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * A file or folder in a group's (or lecture's) shared files. id addresses it in the list; a file's
 * fileId is what is downloaded.
 */
public class GroupFile extends BaseData implements Serializable {
    private long id;
    private long fileId;
    private String name;
    private boolean dir;
    private long length;
    private long updatedTime;

    public long getId() {
        return id;
    }

    public long getFileId() {
        return fileId;
    }

    public String getName() {
        return name;
    }

    public boolean isDir() {
        return dir;
    }

    public long getLength() {
        return length;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }
}
