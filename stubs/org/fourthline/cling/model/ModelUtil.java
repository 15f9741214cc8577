// Stands in for Cling's org.fourthline.cling.model.ModelUtil: UPnP value formatting.
package org.fourthline.cling.model;

public class ModelUtil {

    /** Seconds as H:MM:SS, e.g. 3725 gives "1:02:05". */
    public static String toTimeString(long seconds) {
        long hours = seconds / 3600;
        long remainder = seconds % 3600;
        long minutes = remainder / 60;
        long secs = remainder % 60;
        return String.format("%d:%02d:%02d", hours, minutes, secs);
    }
}
