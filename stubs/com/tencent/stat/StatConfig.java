// Stand-in for Tencent MTA (com.tencent.stat), which no registry serves.
package com.tencent.stat;

public class StatConfig {

    private static boolean autoExceptionCaught;

    public static void setAutoExceptionCaught(boolean caught) {
        autoExceptionCaught = caught;
    }

    public static boolean isAutoExceptionCaught() {
        return autoExceptionCaught;
    }
}
