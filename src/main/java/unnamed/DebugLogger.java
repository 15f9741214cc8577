package unnamed;

/**
 * 日志记录接口，提供了一套统一的 API 来记录日志。本地日志通过 {@code ApeLog} 输出，
 * report 系列方法会将消息上报到远程日志。
 */
public interface DebugLogger {
    /**
     * Instance that keeps every default method as is; implementers override getLogTag or single
     * methods when they need something else.
     */
    DebugLogger DEFAULT_INSTANCE = new DebugLogger() {
    };

    /**
     * 记录消息到本地日志，仅在调试模式下进行。
     *
     * @param message      需要记录的消息
     */
    default void debug(String message) {
        debugWithTag(getLogTag(), message);
    }

    default void debugWithTag(String tag, String message) {
        ApeLog.logDebug(tag, message);
    }

    /**
     * @deprecated 用 debug, debugWithTag, error, errorWithTag ... 等系列方法来替代。
     */
    @Deprecated
    default void debugLegacy(String message) {
        ApeLog.logDebug(getLogTag(), message);
    }

    /**
     * 将消息上报到远程日志。
     *
     * @param message      需要记录的消息
     */
    default void reportDebug(String tag, String message) {
        // The remote message is prefixed with getLogTag(), while the tag argument goes to
        // RemoteLogger separately, so both names are kept.
        String finalMessage = String.format("%s %s", getLogTag(), message);
        RemoteLogger.getInstance().logWithModule("debug", tag, null, finalMessage);
    }

    /**
     * 记录错误消息到本地日志。
     *
     * @param message          需要记录的消息
     */
    default void error(String message) {
        errorWithTag(getLogTag(), message);
    }

    default void errorWithTag(String tag, String message) {
        ApeLog.logError(tag, message);
    }

    /**
     * 将错误消息上报到远程日志，并在调试模式下记录到本地日志
     *
     * @param message          需要记录的消息
     */
    default void reportError(String tag, String message) {
        String finalMessage = String.format("%s %s", getLogTag(), message);
        RemoteLogger.getInstance().logWithModule("error", tag, null, finalMessage);
        // The local copy goes through debugWithTag, so it only prints when FbAppConfig reports
        // debug mode; the remote report is sent regardless.
        debugWithTag(tag, finalMessage);
    }

    /**
     * 获取用于日志输出的 TAG，默认为 "IDebug-" 加上 getClass().getSimpleName()
     *
     * @return 用于日志输出的 TAG
     */
    default String getLogTag() {
        return "IDebug-" + getClass().getSimpleName();
    }
}
