/*
 * One audio entry in the list returned by getAudioUrlsByCardId for a string of card ids.
 */
package com.vallenix.android.module.zhaojiao.kpxx.data;

import com.vallenix.android.common.data.BaseData;

public class AudioBean extends BaseData {
    public long id;
    public String content;
    public String bizId;
    public String audioFilePath;
    public int type;
}
