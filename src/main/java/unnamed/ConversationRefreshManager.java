/*
 * Singleton that registers itself as the IM SDK's refresh listener through configure. It forwards
 * each refresh callback to every registered ConversationRefreshListener, in the order they were
 * added. Listeners are kept in a plain ArrayList, and adding one that is already present does
 * nothing.
 */
package unnamed;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.ArrayList;
import java.util.List;

public class ConversationRefreshManager implements TIMRefreshListener {

    /**
     * Volatile, so the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private volatile static ConversationRefreshManager instance;

    public static ConversationRefreshManager getInstance() {
        if (instance == null) {
            synchronized (ConversationRefreshManager.class) {
                if (instance == null) {
                    instance = new ConversationRefreshManager();
                }
            }
        }
        return instance;
    }

    /**
     * The callbacks iterate this list directly, so it must not be changed from inside a listener
     * callback; doing so would throw ConcurrentModificationException.
     */
    private List<ConversationRefreshListener> listeners = new ArrayList<>();

    /**
     * Returns the same config, so it can be chained with the other managers' configure calls.
     */
    public TIMUserConfig configure(TIMUserConfig config) {
        config.setRefreshListener(this);
        return config;
    }

    @Override
    public void onRefresh() {
        for (ConversationRefreshListener listener : listeners) {
            listener.onRefresh();
        }
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> list) {
        for (ConversationRefreshListener listener : listeners) {
            listener.onRefreshConversation(list);
        }
    }


    /**
     * Membership is checked with equals, so registering the same listener twice keeps one entry
     * and it is notified once per event.
     */
    public void addListener(ConversationRefreshListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);

    }

    public void removeListener(ConversationRefreshListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

}
