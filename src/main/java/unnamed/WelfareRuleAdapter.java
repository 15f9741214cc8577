/*
 * RecyclerView adapter listing rules as a numbered timeline. setRules copies the given strings and
 * redraws all rows. getItemViewType marks the first row 1 and the last 2, so the connectors above
 * the first and below the last are hidden.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.sentence.R;

import java.util.ArrayList;
import java.util.List;

public class WelfareRuleAdapter extends RecyclerView.Adapter<WelfareRuleAdapter.WelfareRuleViewHolder> {
    private final List<String> rules = new ArrayList<>();

    public void setRules(List<String> rules) {
        this.rules.clear();
        this.rules.addAll(rules);
        notifyDataSetChanged();
    }

    @Override
    public WelfareRuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WelfareRuleViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(WelfareRuleViewHolder holder, int position) {
        // The shown number is one more than the position, so the first rule reads 1.
        holder.bindRule(rules.get(position), position + 1, getItemViewType(position));
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        if (position == 0) {
            return 1;
        } else if (position == count - 1) {
            return 2;
        }
        // Middle rows get the default type; a single row is typed 1, so it keeps its bottom line.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    public static final class WelfareRuleViewHolder extends RecyclerView.ViewHolder {

        public WelfareRuleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_sentence_welfare_rule_item, parent, false));
        }

        /**
         * Here position is already the one-based number, turned into text by concatenation.
         */
        public void bindRule(String rule, int position, int itemType) {
            new ViewBinder(itemView)
                    .setText(R.id.rule_text, rule)
                    .setText(R.id.serial_number, position + "")
                    .setVisible(R.id.top_line, itemType != 1)
                    .setVisible(R.id.bottom_line, itemType != 2);
        }
    }
}
