package unnamed;

import android.view.View;

import com.vallenix.android.ubb.UbbView;

/**
 * Sets a recite exercise card up for checking: the learner fills its blanks by voice or text.
 */
public interface ReciteTestingBinder {
    void bind(UbbView ubbView, ReciteKeyPointViewModel model, View anchorView, ReciteCardContentView contentView);
}
