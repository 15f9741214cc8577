/*
 * Static helpers write to the Android log under tags that buildTag derives from a context object.
 * Error-level calls write whatever the build mode, while the debug and warning calls only write
 * when FbAppConfig reports debug mode. Errors carrying a NetworkNotAvailableException are moved
 * onto those debug-gated paths, so a missing network never logs as an error outside debug mode.
 */
package unnamed;

import android.util.Log;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.network.exception.NetworkNotAvailableException;

public class ApeLog {
  public static void logError(Object contextObj, String message) {
    Log.e(buildTag(contextObj), message);
  }

  /**
   * A null throwable falls back to the message-only error. A NetworkNotAvailableException goes to
   * the three-argument logDebug, which writes at warning level and only in debug mode.
   */
  public static void logError(Object contextObj, String message, Throwable throwable) {
    if (throwable != null) {
      if (throwable instanceof NetworkNotAvailableException) {
        logDebug(contextObj, message, throwable);
        return;
      }
      Log.e(buildTag(contextObj), message, throwable);
    } else {
      logError(contextObj, message);
    }
  }

  /**
   * Logs with an empty message. A null throwable writes nothing, and a
   * NetworkNotAvailableException goes to logWarn, so it only appears in debug mode.
   */
  public static void logError(Object contextObj, Throwable throwable) {
    if (throwable != null) {
      if (throwable instanceof NetworkNotAvailableException) {
        logWarn(contextObj, throwable);
        return;
      }
      Log.e(buildTag(contextObj), "", throwable);
    }
  }

  public static void logDebug(Object contextObj, String message) {
    //只有在调试模式下才打开log
    if (FbAppConfig.getInstance().isDebug()) {
      Log.d(buildTag(contextObj), message);
    }
  }

  public static void logDebug(Object contextObj, Throwable throwable) {
    //只有在调试模式下才打开log
    if (FbAppConfig.getInstance().isDebug()) {
      Log.d(buildTag(contextObj), "", throwable);
    }
  }

  public static void logWarn(Object contextObj, String message) {
    //只有在调试模式下才打开log
    if (FbAppConfig.getInstance().isDebug()) {
      Log.w(buildTag(contextObj), message);
    }
  }

  public static void logWarn(Object contextObj, Throwable throwable) {
    //只有在调试模式下才打开log
    if (FbAppConfig.getInstance().isDebug()) {
      Log.w(buildTag(contextObj), "", throwable);
    }
  }

  /**
   * Writes through Log.w, so these entries show at warning level even though the method is named
   * logDebug.
   */
  public static void logDebug(Object contextObj, String message, Throwable throwable) {
    //只有在调试模式下才打开log
    if (FbAppConfig.getInstance().isDebug()) {
      Log.w(buildTag(contextObj), message, throwable);
    }
  }

  /**
   * A String is used as it is, a Class gives its simple name, and any other object gives its
   * class's simple name. For example, "Net" yields "ape-log-Net" and a MainActivity instance
   * yields "ape-log-MainActivity". contextObj must be non-null.
   */
  private static String buildTag(Object contextObj) {
    final String className = contextObj instanceof String
        ? (String) contextObj
        : (contextObj instanceof Class ? (Class) contextObj : contextObj.getClass()).getSimpleName();
    return "ape-log-" + className;
  }
}
