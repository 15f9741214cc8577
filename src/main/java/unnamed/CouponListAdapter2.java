/*
 * Shows coupons in a RecyclerView, using one ExchangeCouponHolder layout per row. User coupons are
 * first converted to the exchange-coupon form, so both setters fill the same internal list and
 * rows bind the same way. Every holder gets the adapter's coupon type and one shared cache of
 * label drawables. The click listener is handed to each holder on bind.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.wallet.coupon.adapter.ExchangeCouponHolder;
import com.vallenix.android.module.wallet.coupon.data.ExchangeCoupon;
import com.vallenix.android.module.wallet.coupon.data.UserCoupon;
import com.vallenix.android.uni.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CouponListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the adapter's own list; the setters replace its contents and keep no reference to
     * the caller's list.
     */
    private List<ExchangeCoupon> coupons = new ArrayList<>();
    private int couponType;
    private CouponClickListener listener;
    /**
     * Weak keys let a cached label drawable be dropped once its key string is no longer referenced
     * elsewhere; the label is then rebuilt on its next use.
     */
    private final Map<String, Drawable> drawableCache = new WeakHashMap<>();

    public CouponListAdapter2(int couponType) {
        this.couponType = couponType;
    }

    public void setCoupons(List<ExchangeCoupon> coupons) {
        this.coupons.clear();
        if (coupons != null) {
            this.coupons.addAll(coupons);
        }
    }

    public void setUserCoupons(List<UserCoupon> userCoupons) {
        this.coupons.clear();
        if (userCoupons != null) {
            for (UserCoupon coupon : userCoupons) {
                this.coupons.add(CouponUtils.toExchangeCoupon(coupon));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_exchange_coupon_item_layout, parent, false);
        return new ExchangeCouponHolder(view, couponType, drawableCache);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExchangeCouponHolder exchangeCouponHolder = (ExchangeCouponHolder) holder;
        // The listener is reassigned on every bind, so a listener set later reaches each row when
        // that row is next bound.
        exchangeCouponHolder.setCouponClickListener(listener);
        exchangeCouponHolder.bind(coupons.get(position));
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public void setListener(CouponClickListener listener) {
        this.listener = listener;
    }


}
