package com.vallenix.android.kyzz.delegate.context;

import com.vallenix.android.kyzz.activity.base.BaseActivity;

/**
 * The delegate every screen of the older app gets unless it makes its own (as the home and welcome
 * screens do).
 */
public class UniActivityDelegate extends BaseActivityDelegate<BaseActivity> {

    public UniActivityDelegate(BaseActivity activity) {
        super(activity);
    }
}
