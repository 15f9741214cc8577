/*
 * Sets up the smart pen feature for an episode. The constructor creates a SmartpenViewController
 * for the icon and the tip, and a SmartpenGuideHelper for the episode's book data and pen sync
 * events. It links the two both ways: the helper reports pen sync changes to the view controller,
 * and the view controller uses the helper to open the book. Orientation changes are passed
 * straight to the view controller.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.business.ke.data.Episode;
import androidx.lifecycle.LifecycleOwner;

public class SmartpenController implements IndexCallback {
    /**
     * Implemented by the view controller: one method shows the pen icon, the other reports whether
     * pen sync is running.
     */
    interface SmartpenCallback {
        void onTipDismissed();

        void onSmartpenChanged(boolean active);
    }

    SmartpenViewController presenter;

    public SmartpenController(
            LifecycleOwner lifecycleOwner,
            Episode episodeMeta,
            ViewGroup fuctionHost,
            ConstraintLayout baseLayout,
            ValueSupplier<Boolean> maskEnsure) {
        // maskEnsure is read each time a tip may be shown, not once here, so its current value
        // decides whether the tip appears.
        presenter = new SmartpenViewController(fuctionHost, baseLayout, () -> maskEnsure.get());
        SmartpenGuideHelper guideHelper = new SmartpenGuideHelper(lifecycleOwner, episodeMeta);
        guideHelper.setListener(presenter);
        presenter.setGuideHelper(guideHelper);
    }

    @Override
    public void onPositionChange(int screenIndex) {
        presenter.onPositionChange(screenIndex);
    }
}
