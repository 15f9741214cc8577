/*
 * Lazily created singleton that holds a KvStore2 strategy set by callers; init does nothing.
 */
package unnamed;

import android.content.Context;

public class LoginGuideManager {
    private KvStore2 strategy;
    private static LoginGuideManager instance;

    /**
     * Created on first call; the second null check, made under the class lock, stops two threads
     * that both saw null from each creating an instance.
     */
    public static LoginGuideManager getInstance() {
        if (instance == null) {
            synchronized (LoginGuideManager.class) {
                if (instance == null) {
                    instance = new LoginGuideManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void setStrategy(KvStore2 strategy) {
        this.strategy = strategy;
    }

    public KvStore2 getStrategy() {
        return strategy;
    }

    private LoginGuideManager() {
    }
}
