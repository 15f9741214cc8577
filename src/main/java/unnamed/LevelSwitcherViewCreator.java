/*
 * Creates the view placed where a level switcher sits on the path. It is a LevelSwitcherView that
 * starts invisible and disabled, so it keeps its layout space but neither shows nor takes taps.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.home.path.LevelSwitcherView;

public class LevelSwitcherViewCreator {
    View createSwitcherView(CampHomeStatus.LevelSwitcher switcher, ViewGroup parent) {
        ImageView switcherView = new LevelSwitcherView(parent.getContext());
        switcherView.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
        CampViews.setSizeDp(switcherView, 0.2F);
        switcherView.setVisibility(View.INVISIBLE);
        switcherView.setEnabled(false);
        return switcherView;
    }
}
