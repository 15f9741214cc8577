/*
 * Adds only kePrefix to Episode, readable through its getter and with no setter.
 */
package com.vallenix.android.business.ke.data;

/**
 * 带课程前缀（kePrefix）的课节，用于拼接课程相关的路由和接口地址
 */
public class PrefixEpisode extends Episode {

    private String kePrefix;

    public String getKePrefix() {
        return kePrefix;
    }
}
