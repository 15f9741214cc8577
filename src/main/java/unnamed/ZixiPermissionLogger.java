/*
 * Sends one remote log record under the "zixi" tag saying a microphone or camera permission is
 * missing, with the course id and both permission flags as string values.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Zixi专用的权限记录器。用于记录相关权限的使用
 */
public class ZixiPermissionLogger {


    /**
     * 通用记录（麦克风/摄像头权限丢失）
     * @param courseId 课程id
     * @param hasRecordPermission 麦克风权限是否存在
     * @param hasCameraPermission 摄像头权限是否存在
     */
    public static void logPermissionDenied(long courseId, boolean hasRecordPermission, boolean hasCameraPermission) {
        Map<String, String> extra = new HashMap<>();
        // Each value is turned into text, so the flags arrive as "true" or "false".
        extra.put("zixi_id", String.valueOf(courseId));
        extra.put("has_record_permission", String.valueOf(hasRecordPermission));
        extra.put("has_camera_permission", String.valueOf(hasCameraPermission));
        RemoteLogger.getInstance().log("zixi", extra, "zixi permission denied");
    }
}
