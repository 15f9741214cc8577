/*
 * Holds one downloaded file's description as public fields: source URL, display name, a time and
 * extra text, all set by the constructor.
 */
package com.vallenix.android.downloader;

/**
 * 下载文件的说明，以 JSON 存在文件旁：来源地址、显示名、时间与附加数据（通常是业务对象的 JSON）
 */
public class FileMeta {

    public String sourceUrl;
    public String name;
    public long time;
    public String extra;

    public FileMeta(String sourceUrl, String name, long time, String extra) {
        this.sourceUrl = sourceUrl;
        this.name = name;
        this.time = time;
        this.extra = extra;
    }
}
