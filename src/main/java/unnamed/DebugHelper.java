/*
 * Holds debug-only helpers. handleDebugCommand recognises a typed command string and, for the
 * cache command, empties the image cache on the activity's executor. showImpossibleAlert reports
 * where an impossible case was reached, then halts for a debugger.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Debug;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.R;

public class DebugHelper {
    /**
     * Returns true only for a recognised command. The clear runs on the executor, so the toast may
     * show before the cache is empty.
     */
    public static boolean handleDebugCommand(String command) {
        if ("#clear#cache#".equals(command)) {
            AppRuntime.getInstance().getActivity().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    StorageComponents.getInstance().getImageCache().clear();
                }
            });
            UiHelper.showToast("clear cache!");
        } else {
            return false;
        }
        return true;
    }

    /**
     * 在调试模式下提示发生了不可能的情况：发出通知和 Toast，并等待调试器连接。
     */
    public static void showImpossibleAlert() {
        if (!FbAppConfig.getInstance().isDebug()) {
            return;
        }
        // Index 4 of the current thread's stack, counted from the innermost frame, is read as the
        // caller to report. Calling through an extra helper method shifts which frame is picked.
        StackTraceElement stackTraceElement = Thread.getAllStackTraces().get(Thread.currentThread())[4];
        String msg = stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber();
        PendingIntent i = PendingIntent.getBroadcast(AppContext.getApp(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        // The current time cast to int becomes the notification id, so successive alerts normally
        // appear as separate notifications.
        NotificationHelper.showNotification(AppContext.getApp(), (int) System.currentTimeMillis(), i, stackTraceElement.getMethodName(), msg, R.drawable.icon_monkey_empty, R.drawable.icon_monkey_empty);
        ToastUtils.showLong("Something impossible happened !!!");
        // Blocks the calling thread until a debugger attaches.
        Debug.waitForDebugger();
    }
}
