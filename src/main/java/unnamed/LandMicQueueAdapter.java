package unnamed;

import android.content.Context;

/**
 * The mic queue list of the older live room's landscape panel; rows as the portrait list's.
 */
public class LandMicQueueAdapter extends MicQueueAdapter {

    public LandMicQueueAdapter(Context context) {
        super(context);
    }
}
