/*
 * Shows challenge ranks in a RecyclerView, reusing the rank list's item holder in a compact style.
 * setRanks keeps the given list and redraws all rows. Binding looks up an item by position and
 * hands it to the holder.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.ChallengeRank;
import com.vallenix.android.module.jingpinban.rank.RankListAdapter;

import java.util.List;

public class ChallengeRankAdapter extends RecyclerView.Adapter<ChallengeRankAdapter.ChallengeRankViewHolder> {
    private List<ChallengeRank> ranks;

    public ChallengeRankAdapter() {
    }

    @Override
    public void onBindViewHolder(@NonNull ChallengeRankViewHolder holder, int position) {
        bindRankItem(holder, position);
    }

    @NonNull
    @Override
    public ChallengeRankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRankViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored, so every row uses the same holder.
     */
    public ChallengeRankViewHolder createRankViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChallengeRankViewHolder(parent);
    }

    public void bindRankItem(ChallengeRankViewHolder holder, int position) {
        ChallengeRank rank = ranks.get(position);
        holder.bindChallengeRank(rank);
    }

    @Override
    public int getItemCount() {
        // ranks is null until setRanks is called, which shows as an empty list.
        return ranks == null ? 0 : ranks.size();
    }

    static class ChallengeRankViewHolder extends RankListAdapter.RankItemViewHolder {

        /**
         * Starts from the parent holder's views, then hides the avatar, its background and the
         * crown. It also colors the ratio and order text, removes padding and fixes the row height
         * at 40dp.
         */
        public ChallengeRankViewHolder(@NonNull ViewGroup parent) {
            super(parent);
            avatarBg.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);
            crown.setVisibility(View.GONE);
            int colorAssert = itemView.getResources().getColor(R.color.jpb_challenge_text_assert);
            finishRatio.setTextColor(colorAssert);
            order.setTextColor(colorAssert);
            itemView.setPadding(0, 0, 0, 0);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(40.0F);
            itemView.setLayoutParams(layoutParams);
        }
    }

    public void setRanks(List<ChallengeRank> ranks) {
        // The list is held by reference, not copied.
        this.ranks = ranks;
        notifyDataSetChanged();
    }
}
