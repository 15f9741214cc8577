/*
 * Fills the activity's four view fields from the given root view by id, and each lookup fails with
 * an exception when its view is missing or has another type; unbind nulls those fields and the
 * target reference.
 */
package com.vallenix.android.module.vip.rights;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.moment.auido.FloatingAudioView;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class MemberRightsActivity_ViewBinding implements Unbinder {
    private MemberRightsActivity target;

    /**
     * The quoted field names only label a failed lookup.
     */
    public MemberRightsActivity_ViewBinding(MemberRightsActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.floatingAudioView = Utils.findRequiredViewAsType(source, R.id.floating_audio_view, "field 'floatingAudioView'", FloatingAudioView.class);
    }

    @Override
    public void unbind() {
        MemberRightsActivity target = this.target;
        // A second unbind throws because the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabLayout = null;
        target.titleBar = null;
        target.floatingAudioView = null;
    }
}
