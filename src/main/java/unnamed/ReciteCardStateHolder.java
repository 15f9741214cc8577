/*
 * Wires the three toolbars under the cards. setKeyPointViewModel must run again whenever another
 * card is shown, because the click listeners hold that card's view model. onModeChanged shows at
 * most one toolbar for the card's mode: testing for checking, memorize only in a memorize session,
 * and next for a noted or forgotten card.
 */
package unnamed;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.recite.R;
import com.vallenix.android.module.recite.keypoints.data.ReciteMode;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The buttons under the cards, shared by every card: while checking, "forgot"; while reading
 * (memorize), "check me"; once a card is noted or forgot, "next".
 */
public class ReciteCardStateHolder {
    private final ReciteMode sessionMode;
    private final ViewPager2 viewPager;
    private final ViewHelper viewHelper;

    public ReciteCardStateHolder(ReciteMode sessionMode, ViewPager2 viewPager, ViewHelper viewHelper) {
        this.sessionMode = sessionMode;
        this.viewPager = viewPager;
        this.viewHelper = viewHelper;
    }

    /** Points the buttons at the card now shown. */
    public void setKeyPointViewModel(ReciteKeyPointViewModel2 viewModel) {
        // Each call replaces the listeners, so the previous card's model gets no more clicks.
        viewHelper.setOnClickListener(R.id.i_forget, v -> {
            viewModel.forget();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).setOnClickListener(R.id.go_test, v -> {
            viewModel.setMode(ReciteMode.testing);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).setOnClickListener(R.id.next, this::onNextClick);
    }

    private void onNextClick(View v) {
        // Advances only when a later page exists; on the last page, or with no adapter, it shows a
        // toast instead of moving.
        if (viewPager.getAdapter() != null
                && viewPager.getCurrentItem() < viewPager.getAdapter().getItemCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            ToastUtils.showShort("已经全部掌握");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onModeChanged(ReciteMode mode) {
        // In a testing session a card in memorize mode shows no toolbar. Any mode other than these
        // four hides all three toolbars.
        viewHelper.setVisible(R.id.testing_mode_toolbar, mode == ReciteMode.testing)
                .setVisible(R.id.memorize_mode_toolbar, mode == ReciteMode.memorize
                        && sessionMode == ReciteMode.memorize)
                .setVisible(R.id.next_toolbar, mode == ReciteMode.noted || mode == ReciteMode.forgot);
    }
}
