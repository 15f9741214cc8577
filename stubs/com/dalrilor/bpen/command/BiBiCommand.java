// Stand-in for the bpen smart-pen SDK's pen commands: there is no pen hardware, so each command does nothing.
package com.dalrilor.bpen.command;

import android.content.Context;

public class BiBiCommand {

    public static void startScanWithQueue(Context context) {
    }

    public static void stopscan(Context context) {
    }

    public static void connect(Context context, String macAddress) {
    }

    public static void disconnect(Context context) {
    }

    public static void notifyFlashLight(Context context) {
    }

    public static void setsleeptime(Context context, int minutes) {
    }
}
