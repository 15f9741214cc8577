package unnamed;

import android.app.Application;

public class ApplicationProvider {
    /**
     * Throws RuntimeException while no AppRuntime instance is set.
     */
    protected Application getApplication() {
        return AppRuntime.getInstance()
                         .getApplication();
    }
}
