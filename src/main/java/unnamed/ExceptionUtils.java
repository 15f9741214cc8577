/*
 * Classifies failures by walking a Throwable and its cause chain: HTTP status codes from
 * HttpStatusException, timeouts, and aborted or closed connections. Also renders stack traces as
 * text and writes a crash report file combining the time, device info and the trace.
 */
package unnamed;

import com.vallenix.android.common.data.PhoneInfo;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class ExceptionUtils {

    /**
     * Returns -1 for null and for any throwable that is not an HttpStatusException; only the given
     * throwable is checked, not its causes.
     */
    public static int getHttpStatusCode(Throwable throwable) {
        int statusCode = -1;
        if (throwable != null && throwable instanceof HttpStatusException) {
            statusCode = ((HttpStatusException) throwable).getStatusCode();
        }
        return statusCode;
    }

    public static boolean isNotAcceptable(Throwable e) {
        if (e == null) {
            return false;
        }

        // Checks each cause in turn, so a 406 wrapped inside another exception still counts.
        while (e != null) {
            if (getHttpStatusCode(e) == 406) {
                return true;
            }
            e = e.getCause();
        }
        return false;
    }

    public static boolean isTimeout(Throwable e) {
        if (e == null) {
            return false;
        }
        while (e != null) {
            if (e instanceof SocketTimeoutException) {
                return true;
            } else if (e instanceof ConnectTimeoutException) {
                return true;
            }
            e = e.getCause();
        }
        return false;
    }

    /**
     * Runs only when the outermost throwable is an IOException. RequestAbortedException is checked
     * at that level only, while the message checks below apply to every cause in the chain.
     */
    public static boolean isNetworkAborted(Throwable e) {
        if (e != null && e instanceof IOException) {
            if (e instanceof RequestAbortedException) {
                return true;
            }
            while (e != null) {
                if (e instanceof SocketException) {
                    if (e.getMessage() != null && e.getMessage().contains("Socket closed")) {
                        return true;
                    }
                }
                if (e.getMessage() != null && e.getMessage().contains("Connection already shutdown")) {
                    return true;
                }
                if (e.getMessage() != null && e.getMessage().contains("aborted")) {
                    return true;
                }
                e = e.getCause();
            }
        }
        return false;
    }

    public static String stackTraceToString(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter errors = new StringWriter();
        t.printStackTrace(new PrintWriter(errors, true));
        return errors.toString();
    }

    /**
     * Any Exception while building or writing the report is swallowed; a null t fails at getClass,
     * so nothing is written.
     */
    public static void saveCrashLog(Throwable t) {
        try {
            String time = DateFormatUtils.formatChineseDateTime(System.currentTimeMillis());
            StringBuilder log = new StringBuilder(time).append("\n")
                    .append(PhoneInfo.build().writeJson()).append("\n")
                    .append("exception_type: " + t.getClass().getCanonicalName()).append("\n").append("\n")
                    .append(stackTraceToString(t)).append("\n");

            File file = new File(DeviceInfo2.getInstance().getStorageDir(), "crash.txt");
            FileOpenUtils.writeToFile(file, log.toString());
        } catch (Exception e) {

        }
    }
}
