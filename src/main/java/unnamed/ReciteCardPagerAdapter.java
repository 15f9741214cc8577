package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * The recite cards of a session, one page each. The number of key points is not known ahead (they
 * are fetched in batches as the cards are reached), so the count is open. The card callback binds
 * only the selected page: the pager lays out the next page early, and the card's state follows one
 * page at a time.
 */
public class ReciteCardPagerAdapter extends RecyclerView.Adapter<ReciteCardViewHolder> {
    private final ReciteCardCallback callback;
    private final Map<Integer, ReciteCardViewHolder> holders = new HashMap<>();
    private int pendingPosition = 0;

    public ReciteCardPagerAdapter(ReciteCardCallback callback) {
        this.callback = callback;
    }

    @Override
    public ReciteCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReciteCardViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ReciteCardViewHolder holder, int position) {
        holder.bindKeyPoint(null);
        holders.values().remove(holder);
        holders.put(position, holder);
        if (position == pendingPosition) {
            pendingPosition = -1;
            callback.bind(holder, position);
        }
    }

    @Override
    public void onViewRecycled(ReciteCardViewHolder holder) {
        holders.values().remove(holder);
    }

    @Override
    public int getItemCount() {
        return 1000000;
    }

    /** Binds the selected card now when its page is laid out, else when it is. */
    public void onPageSelected(int position) {
        ReciteCardViewHolder holder = holders.get(position);
        if (holder != null) {
            callback.bind(holder, position);
        } else {
            pendingPosition = position;
        }
    }
}
