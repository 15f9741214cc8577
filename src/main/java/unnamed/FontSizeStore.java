/*
 * Keeps the app-wide reading font size as one eager singleton over AppPreferences. Reads turn an
 * unset stored 0 into normal (2) and map the size to a text scale factor. setFontSize stores the
 * value first, then tells each registered listener on the calling thread.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reading font size (1 small, 2 normal, 3 large), kept in AppPreferences; listeners hear each change.
 */
public class FontSizeStore {
    private static final FontSizeStore INSTANCE = new FontSizeStore();

    /**
     * A copy-on-write list lets a listener add or remove listeners inside onFontSizeChanged
     * without disturbing the loop in setFontSize.
     */
    private final List<FontSizeListener> listeners = new CopyOnWriteArrayList<>();

    public static FontSizeStore getInstance() {
        return INSTANCE;
    }

    public int getFontSize() {
        int size = AppPreferences.getInstance().getFontSize();
        return size == 0 ? 2 : size;
    }

    public void setFontSize(int size) {
        AppPreferences.getInstance().setFontSize(size);
        for (FontSizeListener listener : listeners) {
            listener.onFontSizeChanged(size);
        }
    }

    public float getFontScale() {
        // Any size other than 1 or 3 scales by 1, including values setFontSize stored without a
        // check.
        switch (getFontSize()) {
            case 1:
                return 0.9f;
            case 3:
                return 1.15f;
            default:
                return 1f;
        }
    }

    public void addListener(FontSizeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FontSizeListener listener) {
        listeners.remove(listener);
    }

    public interface FontSizeListener {
        void onFontSizeChanged(int size);
    }
}
