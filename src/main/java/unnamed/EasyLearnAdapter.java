/*
 * Shows three fixed entry tiles in a RecyclerView, taken from an EasyLearnData in the order test,
 * pk, collect. setData replaces the list and redraws every row. All rows use the same holder and
 * layout, so viewType is ignored. Each holder binds one EasyLearn: its background, its subtitle
 * text, and a click handler that runs the entry's click consumer and then reports the click to the
 * Sensors analytics helper.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.home.easylearn.EasyLearnData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class EasyLearnAdapter extends RecyclerView.Adapter {

    private final List<EasyLearnData.EasyLearn> items = new ArrayList<>();

    public void setData(EasyLearnData data) {
        // Clearing first means the list holds exactly three entries after each call, however often
        // setData runs.
        items.clear();

        items.add(data.getTest());
        items.add(data.getPk());
        items.add(data.getCollect());

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        bindItem((EasyLearnViewHolder) h, position);
    }

    public EasyLearnViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new EasyLearnViewHolder(parent);
    }

    public void bindItem(EasyLearnViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class EasyLearnViewHolder extends RecyclerView.ViewHolder {

        public EasyLearnViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_reciteword_home_easy_learn_item, parent, false));
        }

        public void bind(EasyLearnData.EasyLearn data) {
            TextView titleView = itemView.findViewById(R.id.entry);
            titleView.setBackgroundResource(data.getEntryBg());
            // Turns each two-character backslash-n sequence in the subtitle into a real line
            // break, so a subtitle stored as "A\\nB" shows on two lines.
            titleView.setText(data.getSubTitle().replace("\\n", "\n"));
            titleView.setOnClickListener(v -> onItemClick(data, v));
        }

        private static void onItemClick(EasyLearnData.EasyLearn data, View v) {
            data.getClickConsumer().accept(null);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
