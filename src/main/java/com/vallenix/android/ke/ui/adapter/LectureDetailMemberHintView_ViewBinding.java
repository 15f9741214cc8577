/*
 * Connects LectureDetailMemberHintView to its four child views with ButterKnife and clears them
 * again on unbind, which may run only once.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;
import com.vallenix.android.ui.RoundCornerButton;

import butterknife.internal.Utils;

public class LectureDetailMemberHintView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by the first unbind.
     */
    private LectureDetailMemberHintView target;

    public LectureDetailMemberHintView_ViewBinding(LectureDetailMemberHintView lectureDetailMemberHintView, View view) {
        this.target = lectureDetailMemberHintView;

        lectureDetailMemberHintView.iconIv = Utils.findRequiredViewAsType(view, R.id.member_type_icon, "field 'iconIv'", ImageView.class);
        lectureDetailMemberHintView.infoTv = Utils.findRequiredViewAsType(view, R.id.member_price_info, "field 'infoTv'", TextView.class);
        lectureDetailMemberHintView.priceTv = Utils.findRequiredViewAsType(view, R.id.member_price, "field 'priceTv'", TextView.class);
        // showMemberIntroBtn is looked up as RoundCornerButton, so the layout must use that class
        // under show_member_intro or the lookup throws an IllegalStateException.
        lectureDetailMemberHintView.showMemberIntroBtn = Utils.findRequiredViewAsType(view, R.id.show_member_intro, "field 'showMemberIntroBtn'", RoundCornerButton.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        LectureDetailMemberHintView lectureDetailMemberHintView = this.target;
        if (lectureDetailMemberHintView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // With target null, a second unbind throws above. The four fields are then nulled so the
        // released views are no longer referenced.
        this.target = null;
        lectureDetailMemberHintView.iconIv = null;
        lectureDetailMemberHintView.infoTv = null;
        lectureDetailMemberHintView.priceTv = null;
        lectureDetailMemberHintView.showMemberIntroBtn = null;
    }
}
