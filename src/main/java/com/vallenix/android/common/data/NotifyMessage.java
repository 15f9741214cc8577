package com.vallenix.android.common.data;

/**
 * A message as a push notification hands it to the message screen: its id and title (the
 * receiver writes the message it was told about; the screen loads the rest).
 */
public class NotifyMessage extends BaseData {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
