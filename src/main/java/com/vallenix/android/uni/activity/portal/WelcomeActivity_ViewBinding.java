/*
 * Binds the five view fields of WelcomeActivity by resource id from a source view. launchBg is
 * looked up as a plain View without a type check, while the other four are checked as ImageView or
 * TextView. Any missing view makes construction fail. unbind nulls every field and throws if it is
 * called a second time.
 */
package com.vallenix.android.uni.activity.portal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        this.target = target;

        target.launchBg = Utils.findRequiredView(source, R.id.launch_bg, "field 'launchBg'");
        target.adLogoView = Utils.findRequiredViewAsType(source, R.id.ad_logo_view, "field 'adLogoView'", ImageView.class);
        target.adLogoBgView = Utils.findRequiredViewAsType(source, R.id.ad_logo_bg_view, "field 'adLogoBgView'", ImageView.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", ImageView.class);
        target.skipBtn = Utils.findRequiredViewAsType(source, R.id.skip_btn, "field 'skipBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // The target is cleared before the fields, so any repeat call fails here at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.launchBg = null;
        target.adLogoView = null;
        target.adLogoBgView = null;
        target.adView = null;
        target.skipBtn = null;
    }
}
