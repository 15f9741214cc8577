// Stand-in for Baidu Frontia (com.baidu.frontia), which no registry serves.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {

    /** Frontia is started with the application context; without the real SDK there is nothing to start. */
    public static void initFrontiaApplication(Context context) {
    }
}
