/*
 * Shows each factor ability of an interview ability stat as one cell of a two-column grid, with a
 * bar whose filled part is the ability's ratio of the full bar. Callers run setupLayout on the
 * RecyclerView and then attach a new adapter. Binding reads the factor list by position, and each
 * cell sizes its fill only after the full bar has a laid-out width, then plays the show animation.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Overall;

public class AbilityAdapter extends RecyclerView.Adapter {
    private final Overall.UserInterviewAbilityStat abilityStat;

    public AbilityAdapter(Overall.UserInterviewAbilityStat abilityStat) {
        this.abilityStat = abilityStat;
    }

    @Override
    public AbilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AbilityViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAbilityViewHolder((AbilityViewHolder) holder, position);
    }

    /**
     * Indexes straight into the factor list, which is read again here rather than copied;
     * positions come from getItemCount, which is 0 when the list is null.
     */
    public void bindAbilityViewHolder(AbilityViewHolder holder, int position) {
        holder.bind(abilityStat.getFactorAbilities().get(position));
    }

    @Override
    public int getItemCount() {
        return abilityStat.getFactorAbilities() == null ? 0 : abilityStat.getFactorAbilities().size();
    }

    /**
     * Returns early once a layout manager is set, so a second call on the same view does not stack
     * another spacing decoration. The first call makes a 2-column grid with 26dp and 13dp spacing
     * converted to pixels, and turns off nested scrolling.
     */
    public static void setupLayout(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() != null) {
            return;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, DensityUtils2.dpToPx(26f), DensityUtils2.dpToPx(13f)));
    }

    static class AbilityViewHolder extends RecyclerView.ViewHolder {
        AbilityViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_overall_ability_item, parent, false));
        }

        void bind(Overall.UserInterviewAbilityStat.Ability ability) {
            ViewBinder viewBinder = new ViewBinder(itemView);
            viewBinder.setText(R.id.ability_name, ability.getName());
            View totalScoreBg = viewBinder.getView(R.id.total_score_bg);
            View userScoreBg = viewBinder.getView(R.id.user_score_bg);
            // The bar's width is 0 until layout runs, so the fill waits for a global layout pass
            // with a nonzero width; passes at width 0 keep the listener for the next pass.
            totalScoreBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (totalScoreBg.getWidth() != 0) {
                        // Removed before resizing, because the new layout params cause another
                        // layout pass that would otherwise resize and restart the animation again.
                        totalScoreBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // A 300px bar with a ratio of 0.4 gives a 120px fill; the cast drops any
                        // fraction.
                        userScoreBg.getLayoutParams().width = (int) (totalScoreBg.getWidth() * ability.getRatio());
                        userScoreBg.setLayoutParams(userScoreBg.getLayoutParams());
                        Animation animation = AnimationUtils.loadAnimation(userScoreBg.getContext(), R.anim.jpb_overall_ability_item_show);
                        userScoreBg.startAnimation(animation);
                    }
                }
            });
        }
    }
}
