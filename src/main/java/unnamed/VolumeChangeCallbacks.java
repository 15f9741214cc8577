/*
 * Declares the listener that receives a volume range and the current volume whenever the volume
 * changes.
 */
package unnamed;

public interface VolumeChangeCallbacks {
    interface Listener {
        void onChange(int min, int max, int volume);
    }
}
