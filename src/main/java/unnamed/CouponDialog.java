/*
 * The constructor ties the dialog to owner's lifecycle, and onCreate fills the layout from info:
 * the title from its desc, the content from the offered coupons' titles. Taps on the background or
 * the close view go to onCloseClick and the button to openAndClose, both inherited from
 * FloatingLayerDialog, which handle the rule report and the click event.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.pay.data.CouponTemplate;
import com.vallenix.android.module.home.tiku.dialog.coupon.CouponDialogInfo;
import com.vallenix.android.uni.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home popup of the "coupon" template: the coupons offered (the home-page ones, else the first
 * recommended one) with the popup's text; its button opens the user's coupons (unless the router
 * interceptor takes the path). It closes with its owner. Every exit reports the rule and logs a
 * fb_floating_layer_click event, as MkdsEnrollDialog does.
 */
public class CouponDialog extends FloatingLayerDialog {

    private final CouponDialogInfo info;

    public CouponDialog(Context context, LifecycleOwner owner, DialogManager dialogManager,
                        RouterInterceptor routerInterceptor, CouponDialogInfo info, long ruleId,
                        ValueSupplier<EventPropertyBuilder> trackerProvider) {
        super(context, dialogManager, routerInterceptor, ruleId, trackerProvider);
        this.info = info;
        if (owner != null) {
            // On the owner's ON_DESTROY the dialog closes only while it is showing; with a null
            // owner nothing closes it automatically.
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY && isShowing()) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.home_coupon_dialog, null);
        setContentView(dialogView);
        ((TextView) dialogView.findViewById(R.id.title)).setText(info.getDesc());
        // Titles are joined one per line, e.g. templates titled A and B give "A\nB"; no templates
        // leave the content empty.
        StringBuilder coupons = new StringBuilder();
        for (CouponTemplate template : coupons()) {
            if (coupons.length() > 0) {
                coupons.append('\n');
            }
            coupons.append(template.getTitle());
        }
        ((TextView) dialogView.findViewById(R.id.content)).setText(coupons);
        // The whole dialog view closes on a tap, while the close view and the button take their
        // own taps.
        dialogView.setOnClickListener(this::onCloseClick);
        dialogView.findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        dialogView.findViewById(R.id.btn).setOnClickListener(this::onViewClick);
    }

    private List<CouponTemplate> coupons() {
        List<CouponTemplate> list = new ArrayList<>();
        // The home-page coupons are used whenever that list is non-empty; only otherwise is the
        // recommended template used, and when neither is there the list stays empty.
        if (info.homePageCoupons != null && CollectionUtils2.isNotEmpty(info.homePageCoupons.couponTemplates)) {
            list.addAll(info.homePageCoupons.couponTemplates);
        } else if (info.recCoupons != null && info.recCoupons.getCouponTemplate() != null) {
            list.add(info.recCoupons.getCouponTemplate());
        }
        return list;
    }

    private void onViewClick(View view) {
        // Opens the user's coupon list and closes the popup in one step.
        openAndClose(view, "/pay/coupons");
    }
}
