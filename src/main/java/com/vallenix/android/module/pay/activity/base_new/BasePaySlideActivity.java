/*
 * Presents the pay content as a bottom sheet. After the base setup, contentContainer slides up
 * into place over 300 ms. Tapping the root container or pressing back slides it down, and the
 * activity finishes only when that animation ends, with empty transition animations. The status
 * bar and background are made transparent so the screen beneath stays visible.
 */
package com.vallenix.android.module.pay.activity.base_new;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.vallenix.android.business.pay.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EaseInterpolator;
import unnamed.WindowUtils;

public abstract class BasePaySlideActivity extends BasePayActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        slideToUp(contentContainer);
        // Only clicks that reach rootContainer itself close the sheet.
        rootContainer.setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View view) {
        closeWithAnimation();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * super is not called; finishing waits for the slide-down animation to end.
     */
    @Override
    public void onBackPressed() {
        closeWithAnimation();
    }

    private void closeWithAnimation() {
        slideToBottom(contentContainer);
    }



    public void slideToUp(View view) {
        // Y moves from 1 to 0 of the view's own height; a 600 px tall container starts 600 px
        // lower and ends at its laid-out position.
        Animation slide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        slide.setInterpolator(new EaseInterpolator());
        slide.setDuration(300);
        // fillAfter keeps the final offset after the animation, so the content does not snap back
        // before finish.
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        view.startAnimation(slide);
    }

    public void slideToBottom(View view) {
        Animation slide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
                // The empty animations replace the default window transition, so the exit shows
                // only the slide already played.
                overridePendingTransition(R.anim.pay_anim_empty, R.anim.pay_anim_empty);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slide.setInterpolator(new EaseInterpolator());
        slide.setDuration(300);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        view.startAnimation(slide);
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarDarkText(getWindow());
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }


}
