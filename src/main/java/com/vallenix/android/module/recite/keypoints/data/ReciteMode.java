/*
 * Lists the states of the recite screen and maps them to and from the server's integer mode.
 */
package com.vallenix.android.module.recite.keypoints.data;

public enum ReciteMode {

    loading, // 加载中
    testing, // 检测背诵

    noted, // 已记住
    forgot, // 未记住

    memorize; // 静默背诵

    /**
     * Only memorize maps to 0, and every other state maps to 1.
     */
    public int toServerModel() {
        switch (this) {
            case memorize:
                return 0; // server model
            default:
                return 1; // server model
        }
    }

    /**
     * Every value except 1, including 0 or 5, reads as memorize.
     */
    public static ReciteMode of(int model) {
        if (model == 1) {
            return testing;
        }
        return memorize;
    }

}
