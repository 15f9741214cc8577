/*
 * Registration screens share afterSuccess, which runs a HomeSynchronizer update and check with a
 * true flag.
 */
package com.vallenix.android.kyzz.activity.register;

import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.synchronize.HomeSynchronizer;

public abstract class DoRegisterActivity extends BaseActivity {
    
    protected void afterSuccess() {
        HomeSynchronizer.updateAndCheckAll(getActivity(), true);
    }
}
