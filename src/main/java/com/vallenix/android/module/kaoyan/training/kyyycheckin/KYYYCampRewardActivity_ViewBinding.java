/*
 * Binds the reward activity's title bar and scroll view from the given root by id and clears them
 * on unbind; Butter Knife's findRequiredViewAsType throws when either one is missing or of the
 * wrong type.
 */
package com.vallenix.android.module.kaoyan.training.kyyycheckin;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.training.R;

import butterknife.internal.Utils;

public class KYYYCampRewardActivity_ViewBinding implements Unbinder {

    private KYYYCampRewardActivity target;

    public KYYYCampRewardActivity_ViewBinding(KYYYCampRewardActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        KYYYCampRewardActivity target = this.target;
        // Nulling target first lets a repeated unbind return without touching the fields.
        this.target = null;
        if (target == null) {
            return;
        }
        target.titleBar = null;
        target.scrollView = null;
    }

}
