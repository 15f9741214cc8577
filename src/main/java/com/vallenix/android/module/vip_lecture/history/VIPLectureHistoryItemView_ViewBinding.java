/*
 * Binding for the history item view: the constructor looks up the required title TextView in the
 * source view and stores it in the target's field, and unbind clears that field once.
 */
package com.vallenix.android.module.vip_lecture.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip_lecture.R;

import butterknife.internal.Utils;

public class VIPLectureHistoryItemView_ViewBinding implements Unbinder {
    private VIPLectureHistoryItemView target;

    public VIPLectureHistoryItemView_ViewBinding(VIPLectureHistoryItemView target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted field description if R.id.title is missing
        // or is not a TextView.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    }

    @Override
    public void unbind() {
        VIPLectureHistoryItemView target = this.target;
        // Because the target is nulled on the first call, a second unbind lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
    }
}
