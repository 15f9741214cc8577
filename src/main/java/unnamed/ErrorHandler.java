/*
 * Installs a global RxJava error handler that logs undeliverable errors at debug level instead of
 * the default uncaught-exception path.
 */
package unnamed;

import io.reactivex.plugins.RxJavaPlugins;

public class ErrorHandler {

    public static void registerErrorHandler() {
        RxJavaPlugins.setErrorHandler(ErrorHandler::logError);
    }

    private static void logError(Throwable e) throws Exception {
        ApeLog.logDebug(ErrorHandler.class, e);
    }
}
