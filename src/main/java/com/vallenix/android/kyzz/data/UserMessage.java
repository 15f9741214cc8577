package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A message in the user's message list: its id, title and time. Status 1 is unread, 0 read.
 */
public class UserMessage extends BaseData {

    private int id;
    private String title;
    private long timestamp;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
