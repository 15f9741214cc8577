/*
 * Shows the camp list framed by title rows: a my-camp title at position 0, then the camps, then an
 * all-camp title at the end. With no camps, only the all-camp title row is shown. View types 1 and
 * 2 build TitleViewHolders, and any other type builds a CampViewHolder in my-camp mode. setCamps
 * replaces the whole list and redraws every row.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.leadstudy.home.data.LeadStudyCamp;

import java.util.ArrayList;
import java.util.List;

public class CampListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<LeadStudyCamp> camps = new ArrayList<>();
    private final ValueConsumer<LeadStudyCamp> onCampClick;

    public CampListAdapter(ValueConsumer<LeadStudyCamp> onCampClick) {
        this.onCampClick = onCampClick;
    }

    public void setCamps(List<LeadStudyCamp> list) {
        camps.clear();
        camps.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new TitleViewHolder(parent, true);
            case 2:
                return new TitleViewHolder(parent, false);
            default:
                return new CampViewHolder(parent, true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header title, so position p binds camp p-1; position 3 binds
        // camps.get(2).
        if (holder instanceof CampViewHolder) {
            ((CampViewHolder) holder).bind(camps.get(position - 1), onCampClick);
        }
    }

    @Override
    public int getItemCount() {
        // Three camps give 5 rows (positions 0 to 4), and an empty list gives a single title row.
        return camps.isEmpty() ? 1 : camps.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (camps.isEmpty()) {
            return 2;
        }
        if (position == 0) {
            return 1;
        }
        // With 3 camps the count is 5, so positions 1 to 3 are camp rows (type 3) and position 4
        // is the closing title (type 2).
        if (position > 0 && position < getItemCount() - 1) {
            return 3;
        }
        if (position == getItemCount() - 1) {
            return 2;
        }
        // Reached only for positions outside 0 to getItemCount() - 1.
        return super.getItemViewType(position);
    }
}
