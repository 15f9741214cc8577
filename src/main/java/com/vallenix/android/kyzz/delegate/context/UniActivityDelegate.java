package com.vallenix.android.kyzz.delegate.context;

import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.util.Statistics;

/**
 * The delegate every screen of the older app gets unless it makes its own: the statistics count
 * the screen's views while it is in front.
 */
public class UniActivityDelegate extends BaseActivityDelegate<BaseActivity> {

    public UniActivityDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Statistics.getInstance().startPageView(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Statistics.getInstance().finishPageView(getActivity());
    }
}
