package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A message as read in full: its title, time, content (UBB text) and status (1 unread, 0 read).
 */
public class Message extends BaseData {

    private int id;
    private String title;
    private long timestamp;
    private String content;
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }
}
