/*
 * Binds one remark product to a selectable list row: the title, both prices and the recommendation
 * label, with the selected and enabled state copied onto the row view.
 */
package unnamed;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.pay.remark.InterviewRemarkProductInfo;

/**
 * 批改商品
 */

public class InterviewRemarkProductViewHolder extends SelectableViewHolder<InterviewRemarkProductInfo> {
    public InterviewRemarkProductViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void refreshState(InterviewRemarkProductInfo item) {
        itemView.setSelected(item.isSelected());
        itemView.setEnabled(item.isEnable());
        TextView title = itemView.findViewById(R.id.title);
        title.setText(item.getTitle());

        TextView price = itemView.findViewById(R.id.price);
        // Equal prices hide the original price; otherwise it is shown struck through beside the
        // pay price. The doubles are compared exactly.
        if (item.getPayPrice() == item.getPrice()) {
            price.setVisibility(View.GONE);
        } else {
            price.setVisibility(View.VISIBLE);
            // setFlags replaces all paint flags, so anti-aliasing is set again together with
            // strike-through.
            price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            price.setText(formatPrice(item.getPrice()));
        }
        ((TextView) itemView.findViewById(R.id.pay_price)).setText(formatPrice(item.getPayPrice()));

        TextView recommendDesc = itemView.findViewById(R.id.recommend_desc);
        if (item.isRecommend()) {
            // An empty recommendation text falls back to 推荐.
            recommendDesc.setText(StringUtils2.isEmpty(item.getRecommendDesc()) ? "推荐" : item.getRecommendDesc());
            recommendDesc.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the row keeps its layout whether or not the label
            // shows.
            recommendDesc.setVisibility(View.INVISIBLE);
        }
    }

    private String formatPrice(double price) {
        return AmountFormatter.formatAmount(price);
    }
}
