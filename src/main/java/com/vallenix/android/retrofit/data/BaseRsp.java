/*
 * Holds the common envelope of an API response as Gson fills it: a result code, a message, the
 * payload and a total. Callers either test isSuccess or call getDataWhenSuccess, which turns any
 * code other than 1 into an exception carrying that code and message.
 */
package com.vallenix.android.retrofit.data;

import com.google.gson.annotations.SerializedName;
import com.vallenix.android.retrofit.exception.ApiRspContentException;

/**
 * 接口返回包的统一层：code 为 1 表示成功，msg 为服务端的提示，data 为内容。
 */
public class BaseRsp<T> {

    @SerializedName("code")
    private int code;

    /**
     * The message is read from the "msg" key or, when a response uses it instead, from "message".
     */
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;

    @SerializedName("data")
    private T data;

    @SerializedName("total")
    private int total;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    /**
     * 成功时返回 data，否则以 rsp 的 code 与 msg 抛出 {@link ApiRspContentException}
     */
    public T getDataWhenSuccess() throws ApiRspContentException {
        if (!isSuccess()) {
            throw new ApiRspContentException(code, msg);
        }
        return data;
    }
}
