/*
 * Holds two fixed JSON video presets and the item shape they parse into. Each string is an object
 * keyed "0" and "1", the same values as LITTLE_VIDEO and BIG_VIDEO. Each entry carries exactly the
 * VideoConfigItem field names.
 */
package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

public class VideoConfig {
    private static final int BIG_VIDEO = 1;
    private static final int LITTLE_VIDEO = 0;

    public static final int VIDEO_TYPE_YUV = 0;
    public static final int VIDEO_TYPE_RGB = 1;

    public static final String ZIXI_VIDEO_CONFIG_JSON = "{\"0\":{\"width\":320,\"height\":180,\"previewWidth\":640,\"previewHeight\":360,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":100000,\"resizeMode\":0},\"1\":{\"width\":320,\"height\":180,\"previewWidth\":640,\"previewHeight\":360,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":100000,\"resizeMode\":0}}";
    /**
     * Unlike the zixi preset, the sizes are 4:3 rather than 16:9. Entry "1" doubles both the width
     * and the bitrate of entry "0": 640x480 at 200000 bps against 320x240 at 100000.
     */
    public static final String KE_VIDEO_CONFIG_JSON = "{\"0\":{\"width\":320,\"height\":240,\"previewWidth\":640,\"previewHeight\":480,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":100000,\"resizeMode\":0},\"1\":{\"width\":640,\"height\":480,\"previewWidth\":640,\"previewHeight\":480,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":200000,\"resizeMode\":0}}";

    static class VideoConfigItem extends BaseData {
        public int width;
        public int height;
        public int previewWidth;
        public int previewHeight;
        public int maxQp;
        public int frameRate;
        public int bitrateBps;
        public int resizeMode;

        private VideoConfigItem() {
        }
    }
}
