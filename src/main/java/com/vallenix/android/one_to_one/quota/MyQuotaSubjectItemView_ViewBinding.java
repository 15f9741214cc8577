/*
 * Binds MyQuotaSubjectItemView's five text views by id from a source view and releases them on
 * unbind. The fields set here must match that class's @BindView fields.
 */
package com.vallenix.android.one_to_one.quota;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class MyQuotaSubjectItemView_ViewBinding implements Unbinder {
    private MyQuotaSubjectItemView target;

    public MyQuotaSubjectItemView_ViewBinding(MyQuotaSubjectItemView target, View source) {
        this.target = target;

        // Every lookup is required: a missing id or a view that is not a TextView throws here,
        // before bindQuota can use any of them.
        target.subjectTitleView = Utils.findRequiredViewAsType(source, R.id.subject_title, "field 'subjectTitleView'", TextView.class);
        target.quotaView = Utils.findRequiredViewAsType(source, R.id.quota, "field 'quotaView'", TextView.class);
        target.reservationView = Utils.findRequiredViewAsType(source, R.id.reservation, "field 'reservationView'", TextView.class);
        target.expireTime = Utils.findRequiredViewAsType(source, R.id.expire_time, "field 'expireTime'", TextView.class);
        target.buyView = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buyView'", TextView.class);
    }

    @Override
    public void unbind() {
        MyQuotaSubjectItemView target = this.target;
        // The stored target is read and cleared before the fields are nulled, so a repeated unbind
        // throws IllegalStateException instead of touching the view again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subjectTitleView = null;
        target.quotaView = null;
        target.reservationView = null;
        target.expireTime = null;
        target.buyView = null;
    }
}
