/*
 * Binds the six view fields of LotteryCouponDialog from the dialog's content view, and releases
 * them on unbind.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;

public class LotteryCouponDialog_ViewBinding implements Unbinder {

    private LotteryCouponDialog target;

    /**
     * Each field must be found with its stated type; a missing or mistyped view makes ButterKnife
     * throw with the field named. onCreate binds with the inflated content view as the source.
     */
    public LotteryCouponDialog_ViewBinding(LotteryCouponDialog target, View source) {
        this.target = target;
        target.lotteryImageView = Utils.findRequiredViewAsType(source, R.id.lottery_coupon_dialog_image, "field 'lotteryImageView'", ImageView.class);
        target.waveSvgaView = Utils.findRequiredViewAsType(source, R.id.lottery_coupon_dialog_wave_svga, "field 'waveSvgaView'", SVGAImageView.class);
        target.openSvgaView = Utils.findRequiredViewAsType(source, R.id.lottery_coupon_dialog_open_svga, "field 'openSvgaView'", SVGAImageView.class);
        target.couponContainer = Utils.findRequiredViewAsType(source, R.id.lottery_coupon_dialog_coupon_container, "field 'couponContainer'", ViewGroup.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.lottery_coupon_dialog_content, "field 'contentView'", ViewGroup.class);
        target.lotteryOwnerContainer = Utils.findRequiredViewAsType(source, R.id.lottery_coupon_dialog_owner, "field 'lotteryOwnerContainer'", ViewGroup.class);
    }

    /**
     * A second unbind throws IllegalStateException, because target is already null. Afterwards the
     * dialog's view fields read null, which onDismissed checks for waveSvgaView.
     */
    @Override
    public void unbind() {
        LotteryCouponDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lotteryImageView = null;
        target.waveSvgaView = null;
        target.openSvgaView = null;
        target.couponContainer = null;
        target.contentView = null;
        target.lotteryOwnerContainer = null;
    }
}
