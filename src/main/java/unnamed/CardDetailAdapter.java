/*
 * Shows the cards of a book as a list and reports taps to an optional listener. Each row shows the
 * card title and either a finished mark or its 1-based order number. The last-studied card gets a
 * highlight color and an extra label. The caller fills the public items list and sets
 * itemClickListener; the adapter itself makes no notify calls.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardContentBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CardDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int lastPosition;
    public OnItemClickListener<CardContentBean> itemClickListener;
    /**
     * Read by position in onBindViewHolder and by size in getItemCount; after changing it the
     * caller has to notify the adapter for rows to update.
     */
    public List<CardContentBean> items= new ArrayList();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CardDetailAdapter.CardViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zjkpxx_card_detail_recycler_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Always true, since onCreateViewHolder only ever creates CardViewHolder.
        if (holder instanceof CardDetailAdapter.CardViewHolder) {
            ((CardDetailAdapter.CardViewHolder) holder).bind(position, this.items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        private CardContentBean item;
        private TextView orderText;
        private ImageView finishImage;
        private TextView contentText;
        private TextView lastStudyText;
        /**
         * Captured at bind time, so a click reports the row's position and item as last bound, not
         * as items stands now.
         */
        private int position;

        public CardViewHolder(View view) {
            super(view);
            this.orderText = (TextView) view.findViewById(R.id.viewOrder);
            this.finishImage = (ImageView) view.findViewById(R.id.viewFinishImg);
            this.contentText = (TextView) view.findViewById(R.id.viewContent);
            this.lastStudyText = (TextView) view.findViewById(R.id.viewLastStudy);
            view.setOnClickListener(this::onViewClick);
        }

        /**
         * The listener may be null; the analytics click tracking runs on every click either way.
         */
        private void onViewClick(View view) {
            if (CardDetailAdapter.this.itemClickListener != null) {
                CardDetailAdapter.this.itemClickListener.onItemClick(this.position, this.item, view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Both study branches set both visibilities and the content color, so a recycled row keeps
         * nothing from the card it showed before.
         */
        public void bind(int i, CardContentBean cardContentBean) {
            this.position = i;
            this.item = cardContentBean;
            this.contentText.setText(cardContentBean.title);
            if (cardContentBean.isStudy) {
                this.finishImage.setVisibility(View.VISIBLE);
                this.orderText.setVisibility(View.INVISIBLE);
                this.contentText.setTextColor(this.itemView.getContext().getResources().getColor(R.color.zjkpxx_3C464F));
            }else {
                this.finishImage.setVisibility(View.INVISIBLE);
                this.orderText.setVisibility(View.VISIBLE);
                // Order is 1-based: position 0 shows "1", position 4 shows "5".
                this.orderText.setText(String.valueOf(i + 1));
                this.orderText.setTextColor(this.itemView.getContext().getResources().getColor(R.color.zjkpxx_9AA0A6));
                this.contentText.setTextColor(this.itemView.getContext().getResources().getColor(R.color.zjkpxx_3C464F));
            }
            // Runs after the study branch, so for the last-studied card this color overrides the
            // ones set above, including the order text's color while that text is hidden.
            if (cardContentBean.isLastStudy) {
                this.orderText.setTextColor(this.itemView.getContext().getResources().getColor(R.color.zjkpxx_3C7CFC));
                this.contentText.setTextColor(this.itemView.getContext().getResources().getColor(R.color.zjkpxx_3C7CFC));
                this.lastStudyText.setVisibility(View.VISIBLE);
            }else {
                this.lastStudyText.setVisibility(View.GONE);
            }
        }
    }
}
