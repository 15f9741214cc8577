package unnamed;

import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteMode;

/**
 * The controls shared by a recite exercise's cards: pointed at the card shown, and shown for its
 * mode.
 */
public interface ReciteStatusHandler {
    void bind(ReciteKeyPointViewModel model);

    void updateMode(ReciteMode mode);
}
