/*
 * Renders one product cell in the selectable grid: selected and enabled state, title, paid price,
 * a struck-through original price when it differs, and a recommendation badge.
 */
package unnamed;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.pay.MomentProductInfo;

public class ProductViewHolder extends SelectableViewHolder<MomentProductInfo> {

    public ProductViewHolder(ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
    }

    @Override
    protected void refreshState(MomentProductInfo item) {
        itemView.setSelected(item.isSelected());
        itemView.setEnabled(item.isEnable());

        TextView title = itemView.findViewById(R.id.title);
        title.setText(item.getTitle());

        TextView price = itemView.findViewById(R.id.price);
        // The prices are doubles compared with ==, so the original price is hidden only when both
        // values are exactly equal.
        if (item.getPayPrice() == item.getPrice()) {
            price.setVisibility(View.GONE);
        } else {
            price.setVisibility(View.VISIBLE);
            // Setting the flags replaces any flags the paint already had, leaving only
            // strike-through and anti-aliasing.
            price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            price.setText(formatPrice(item.getPrice()));
        }

        TextView payPrice = itemView.findViewById(R.id.pay_price);
        payPrice.setText(formatPrice(item.getPayPrice()));

        TextView recommendDesc = itemView.findViewById(R.id.recommend_desc);
        if(item.isRecommend()){
            // An empty recommendation description falls back to the fixed default label.
            CharSequence recommendText = StringUtils2.isEmpty(item.getRecommendDesc()) ? "推荐" : item.getRecommendDesc();
            recommendDesc.setText(recommendText);
            recommendDesc.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the badge's space, so cells with and without a
            // badge keep the same layout.
            recommendDesc.setVisibility(View.INVISIBLE);
        }

    }

    private String formatPrice(double price) {
        return AmountFormatter.formatAmount(price);
    }
}
