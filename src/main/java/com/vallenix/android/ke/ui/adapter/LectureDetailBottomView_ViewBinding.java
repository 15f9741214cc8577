/*
 * Connects LectureDetailBottomView to its inflated children via ButterKnife. The constructor finds
 * each required view under the root by id, casts it and assigns it to the target's field, and
 * unbind sets the same ten fields back to null once. The two-tip group and the single-tip group
 * are both bound, whichever one useTwoTips selects, so the layout must contain every id.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class LectureDetailBottomView_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the first unbind; a second unbind finds null and throws.
     */
    private LectureDetailBottomView target;

    /**
     * A missing id or a wrong view class makes ButterKnife throw an IllegalStateException naming
     * the quoted field.
     */
    public LectureDetailBottomView_ViewBinding(LectureDetailBottomView lectureDetailBottomView, View view) {
        this.target = lectureDetailBottomView;
        lectureDetailBottomView.rmbView = Utils.findRequiredViewAsType(view, R.id.lecture_detail_rmb, "field 'rmbView'", TextView.class);
        lectureDetailBottomView.priceView = Utils.findRequiredViewAsType(view, R.id.lecture_detail_price, "field 'priceView'", TextView.class);
        lectureDetailBottomView.priceOriginView = Utils.findRequiredViewAsType(view, R.id.lecture_detail_price_origin, "field 'priceOriginView'", TextView.class);
        lectureDetailBottomView.priceTipView = Utils.findRequiredViewAsType(view, R.id.lecture_detail_price_tip, "field 'priceTipView'", TextView.class);
        lectureDetailBottomView.twoTips = Utils.findRequiredViewAsType(view, R.id.two_tips, "field 'twoTips'", ViewGroup.class);
        lectureDetailBottomView.tipTopView = Utils.findRequiredViewAsType(view, R.id.lecture_detail_tip_top, "field 'tipTopView'", TextView.class);
        lectureDetailBottomView.tipBottomView = Utils.findRequiredViewAsType(view, R.id.lecture_detail_tip_bottom, "field 'tipBottomView'", TextView.class);
        lectureDetailBottomView.oneTip = Utils.findRequiredViewAsType(view, R.id.one_tip, "field 'oneTip'", ViewGroup.class);
        lectureDetailBottomView.singleTipBottomView = Utils.findRequiredViewAsType(view, R.id.lecture_detail_tip_bottom_single, "field 'singleTipBottomView'", TextView.class);
        lectureDetailBottomView.buyBtn = Utils.findRequiredViewAsType(view, R.id.lecture_detail_buy, "field 'buyBtn'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // Takes the target into a local so the fields can be cleared after the reference is
        // dropped.
        LectureDetailBottomView lectureDetailBottomView = this.target;
        if (lectureDetailBottomView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as released before the fields are reset.
        this.target = null;
        lectureDetailBottomView.rmbView = null;
        lectureDetailBottomView.priceView = null;
        lectureDetailBottomView.priceOriginView = null;
        lectureDetailBottomView.priceTipView = null;
        lectureDetailBottomView.twoTips = null;
        lectureDetailBottomView.tipTopView = null;
        lectureDetailBottomView.tipBottomView = null;
        lectureDetailBottomView.oneTip = null;
        lectureDetailBottomView.singleTipBottomView = null;
        lectureDetailBottomView.buyBtn = null;
    }
}
