/*
 * Binds the banner holder's content field to the R.id.content TextView under the inflated view,
 * and unbind clears it. A second unbind throws because the stored target is already null.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class ZhaokaoAddCounselorBannerViewHolder_ViewBinding implements Unbinder {
    private ZhaokaoAddCounselorBannerViewHolder target;

    public ZhaokaoAddCounselorBannerViewHolder_ViewBinding(ZhaokaoAddCounselorBannerViewHolder target,
            View source) {
        this.target = target;

        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    }

    @Override
    public void unbind() {
        ZhaokaoAddCounselorBannerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
    }
}
