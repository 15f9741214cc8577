/*
 * Adds nothing to the platform MediaController.MediaPlayerControl contract; implementers supply
 * all its playback methods.
 */
package unnamed;

import android.widget.MediaController;

public interface VideoPlayerControls extends MediaController.MediaPlayerControl {
}
