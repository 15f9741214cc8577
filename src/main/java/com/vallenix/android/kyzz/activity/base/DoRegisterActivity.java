/*
 * afterSuccess asks RegisterInviteApi whether invites are on. It opens the register-invite screen
 * when they are on, and home or settings otherwise, using the ActivityUtils helpers.
 */
package com.vallenix.android.kyzz.activity.base;

import com.vallenix.android.kyzz.api.RegisterInviteApi;
import com.vallenix.android.kyzz.util.ActivityUtils;

public abstract class DoRegisterActivity extends BaseActivity {

    protected void afterSuccess() {
        new RegisterInviteApi() {
            @Override
            protected void onInviteOn() {
                ActivityUtils.toRegisterInviteWithFinishAll(getActivity());
            }

            @Override
            protected void onInviteOff() {
                ActivityUtils.toHomeOrSettingWithFinishAll(getActivity());
            }
        }.call(getActivity());
    }
}
