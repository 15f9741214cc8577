/*
 * Wires the exercise's shared bottom buttons to the shown card's view model and shows one toolbar
 * for that card's mode. bind must run for a card before its buttons act on it, and updateMode
 * picks which toolbar is visible. Each click reports the tap to the analytics helper after its
 * action.
 */
package unnamed;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.recite.exercise.R;
import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteMode;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * A recite exercise's buttons under the cards: while checking, "forgot"; while reading, "check
 * me"; once a card is remembered or forgotten, "next".
 */
public class ReciteModeSwitcher implements ReciteStatusHandler {
    private final ReciteMode sessionMode;
    private final ViewPager2 viewPager;
    private final ViewBinder viewBinder;

    public ReciteModeSwitcher(ReciteMode sessionMode, ViewPager2 viewPager, ViewBinder viewBinder) {
        this.sessionMode = sessionMode;
        this.viewPager = viewPager;
        this.viewBinder = viewBinder;
    }

    @Override
    public void bind(ReciteKeyPointViewModel model) {
        viewBinder.setOnClickListener(R.id.i_forget, v -> {
            model.forgetKeyPoint2();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).setOnClickListener(R.id.go_test, v -> {
            model.setMode(ReciteMode.testing);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).setOnClickListener(R.id.next, this::onNextClick);
    }

    /**
     * Advances only when a later page exists. With 5 pages, item 3 moves to 4, while item 4, or a
     * pager with no adapter, shows the all-mastered toast instead.
     */
    private void onNextClick(View v) {
        if (viewPager.getAdapter() != null
                && viewPager.getCurrentItem() < viewPager.getAdapter().getItemCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            ToastUtils.showShort("已经全部掌握");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void updateMode(ReciteMode mode) {
        // The memorize toolbar needs both the card and the session in memorize, so in a testing
        // session a memorize card shows no toolbar. Noted and forgot show the next toolbar, and
        // any other mode hides all three.
        viewBinder.setVisible(R.id.testing_mode_toolbar, mode == ReciteMode.testing)
                .setVisible(R.id.memorize_mode_toolbar, mode == ReciteMode.memorize
                        && sessionMode == ReciteMode.memorize)
                .setVisible(R.id.next_toolbar, mode == ReciteMode.noted || mode == ReciteMode.forgot);
    }
}
