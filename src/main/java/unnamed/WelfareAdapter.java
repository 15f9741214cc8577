/*
 * RecyclerView adapter showing reward milestones as a vertical timeline. getItemViewType marks the
 * first row 1 and the last 2, so the connecting lines above the first and below the last are
 * hidden. Each row is styled as locked or finished from its status and shows the award and the
 * required sentence count. On click it passes its item to the listener, then reports the click to
 * the analytics tracker.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.welfare.WelfareData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WelfareAdapter extends RecyclerView.Adapter<WelfareAdapter.WelfareViewHolder> {
    private final List<WelfareData.Welfare> welfares = new ArrayList<>();
    private final ValueConsumer<WelfareData.Welfare> listener;

    public WelfareAdapter(ValueConsumer<WelfareData.Welfare> listener) {
        this.listener = listener;
    }

    /**
     * Copies the given items into the adapter's own list and redraws every row.
     */
    public void setWelfares(List<WelfareData.Welfare> welfares) {
        this.welfares.clear();
        this.welfares.addAll(welfares);
        notifyDataSetChanged();
    }

    @Override
    public WelfareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WelfareViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(WelfareViewHolder holder, int position) {
        holder.bindWelfare(welfares.get(position), getItemViewType(position), listener);
    }

    /**
     * With a single row, position 0 is also the last, but type 1 wins, so that row keeps its
     * bottom line. Middle rows get the default type.
     */
    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        if (position == 0) {
            return 1;
        } else if (position == count - 1) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return welfares.size();
    }

    public static final class WelfareViewHolder extends RecyclerView.ViewHolder {

        public WelfareViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_sentence_welfare_item, parent, false));
        }

        public void bindWelfare(WelfareData.Welfare welfare, int itemType, ValueConsumer<WelfareData.Welfare> listener) {
            // Status 0 gives the locked style and any other value the finished one; only status 2
            // also shows the success mark.
            boolean finished = welfare.getStatus() != 0;
            applyStatusStyle(finished);
            // The title reads "complete N sentences of study", with N being the item's standard.
            new ViewBinder(itemView)
                    .setText(R.id.award_title, welfare.getAward().getTitle())
                    .setText(R.id.award_sub_title, welfare.getAward().getSubTitle())
                    .setText(R.id.title, String.format(Locale.getDefault(), "完成%d句学习", welfare.getStandard()))
                    .setVisible(R.id.success, welfare.getStatus() == 2)
                    .setVisible(R.id.top_line, itemType != 1)
                    .setVisible(R.id.bottom_line, itemType != 2)
                    .setOnClickListener(R.id.welfare_container, view -> onWelfareClick(listener, welfare, view));
        }

        private static void onWelfareClick(ValueConsumer<WelfareData.Welfare> listener, WelfareData.Welfare welfare, View view) {
            listener.accept(welfare);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Both branches set every attribute, so a recycled row never keeps the previous item's
         * look.
         */
        private void applyStatusStyle(boolean finished) {
            new ViewBinder(itemView)
                    .setBackgroundResource(R.id.welfare_container, finished ? R.drawable.kaoyan_sentence_welfare_item_finish_bg : R.drawable.kaoyan_sentence_welfare_item_lock_bg)
                    .setImageResource(R.id.title_bg, finished ? R.drawable.kaoyan_sentence_welfare_item_finish_title_bg : R.drawable.kaoyan_sentence_welfare_item_locked_title_bg)
                    .setImageResource(R.id.welfare_status_icon, finished ? R.drawable.kaoyan_sentence_welfare_item_finish : R.drawable.kaoyan_sentence_welfare_item_locked)
                    .setTextColor(R.id.award_title, finished ? 0xFF3C464F : 0xFF8A9095)
                    .setTextColor(R.id.award_sub_title, finished ? 0xFF6D7278 : 0xFFAEB6C2);
        }
    }
}
