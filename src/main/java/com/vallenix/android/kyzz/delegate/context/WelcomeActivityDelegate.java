/*
 * Drives the welcome screen: on each resume it sends the user on to home or to login or guide.
 * This happens after a delay of up to three seconds, or at once when the intent carries a
 * "reference" extra. The pending step is posted to the window's decor view and removed in onPause,
 * so leaving the screen cancels it and the next resume schedules it again.
 */
package com.vallenix.android.kyzz.delegate.context;

import android.os.Bundle;

import com.vallenix.android.common.FbRuntime;
import com.vallenix.android.kyzz.UniRuntime;
import com.vallenix.android.kyzz.activity.WelcomeActivity;
import com.vallenix.android.kyzz.util.ActivityUtils;

public  class WelcomeActivityDelegate extends BaseActivityDelegate<WelcomeActivity> {

    private static final long TIME_SHOW = 3000;

    private Runnable mWelcomeRunnable;

    public WelcomeActivityDelegate(WelcomeActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is read now, before the delay. delayTime subtracts only the time between
        // these two clock reads, so it stays near 3000 ms and the else branch runs only if that
        // gap exceeds 3000 ms.
        if (getIntent() == null || !getIntent().hasExtra("reference")) {
            long resumeTime = System.currentTimeMillis();
            final boolean isLogin = UniRuntime.getInstance().isUserLogin();
            long delayTime = TIME_SHOW - (System.currentTimeMillis() - resumeTime);
            if (delayTime > 0) {
                mWelcomeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so a later onPause does not try to remove a callback that
                        // has already run.
                        mWelcomeRunnable = null;
                        afterWelcome(isLogin);
                    }
                };
                getActivity().getWindow().getDecorView().postDelayed(mWelcomeRunnable, delayTime);
            } else {
                afterWelcome(isLogin);
            }
        } else {
            afterWelcome(FbRuntime.getInstance().isUserLogin());
        }

    }

    @Override
    public void onPause() {
        if (mWelcomeRunnable != null) {
            getActivity().getWindow().getDecorView().removeCallbacks(mWelcomeRunnable);
            mWelcomeRunnable = null;
        }
        super.onPause();
    }

    /**
     * A logged-out user is sent to login or guide and this activity finishes itself, so it is not
     * left on the back stack.
     */
    private void afterWelcome(boolean isLogin) {
        if (isLogin) {
            ActivityUtils.toHomeWithFinishAll(this, getActivity());
        } else {
            ActivityUtils.toLoginOrGuide(getActivity());
            getActivity().finish();
        }
    }

}
