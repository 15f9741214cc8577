package com.vallenix.android.network.api2.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The server's envelope: a code (1 is success), a message and the data.
 */
public class Response extends BaseData {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
