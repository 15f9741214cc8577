/*
 * Adds the response body's length to the common envelope; it stays 0 until setContentLength is
 * called.
 */
package com.vallenix.android.retrofit.data;

/**
 * 题库接口的返回：body 本身即 data（见 TiRspConverterFactory），另记录 body 的长度。
 */
public class TiRsp<T> extends BaseRsp<T> {

    private long contentLength;

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
