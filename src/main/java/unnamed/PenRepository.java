/*
 * Stores one pen record per MAC address in the smartpen.common preferences and tells registered
 * listeners whenever a record is saved or removed. Those notifications are posted through
 * postOnMain. PenManager is one such listener, and it also uses getPen and savePen when a pen
 * connects.
 */
package unnamed;

import com.vallenix.android.smartpen.manager.Pen;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PenRepository {
    private static PenRepository instance;
    private List<PenChangeListener> listeners = new CopyOnWriteArrayList<>();

    private PenRepository() {
    }

    public static PenRepository getInstance() {
        // 单例
        if (null == instance) {
            synchronized (PenRepository.class) {
                if (null == instance) {
                    instance = new PenRepository();
                }
            }
        }
        return instance;
    }

    public void addListener(PenChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PenChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Both callbacks have empty defaults, so a listener implements only the one it needs.
     */
    public interface PenChangeListener {
        default void onPenSaved(Pen pen) {

        }

        default void onPenRemoved(String mac) {

        }
    }

    /**
     * Decodes every preference key that starts with pen from JSON and keeps the record with the
     * highest latestConnectTime. The strict comparison means the first record seen wins a tie, and
     * with no stored pens the result is null.
     */
    public static Pen findLatestPen() {
        Map<String, ?> allValues = PreferenceUtils.getAllValues("smartpen.common");
        Pen latest = null;
        for (String key : allValues.keySet()) {
            if (key.startsWith("pen")) {
                Pen pen = JsonUtils3.fromJson(allValues.get(key).toString(), Pen.class);
                if (latest == null || latest.latestConnectTime < pen.latestConnectTime) {
                    latest = pen;
                }
            }
        }
        return latest;
    }

    public Pen getPen(String mac) {
        return PreferenceUtils.getJsonValue("smartpen.common", penKey(mac), Pen.class);
    }

    /**
     * The preference is written on the calling thread, and the listeners are notified later by the
     * posted task.
     */
    public void savePen(Pen pen) {
        PreferenceUtils.putValue("smartpen.common", penKey(pen.macAddress), pen);
        AppRuntime.getInstance().postOnMain(() -> notifyPenSaved(pen));
    }

    private void notifyPenSaved(Pen pen) {
        for (PenChangeListener listener : listeners) {
            listener.onPenSaved(pen);
        }
    }

    public void removePen(String mac) {
        PreferenceUtils.removeValue("smartpen.common", penKey(mac));
        AppRuntime.getInstance().postOnMain(() -> notifyPenRemoved(mac));
    }

    private void notifyPenRemoved(String mac) {
        for (PenChangeListener listener : listeners) {
            listener.onPenRemoved(mac);
        }
    }

    /**
     * A MAC of AA:BB gives the key pen_AA:BB, which starts with the prefix that findLatestPen
     * looks for.
     */
    private static final String penKey(String mac) {
        return String.format("%s_%s", "pen", mac);
    }

}
