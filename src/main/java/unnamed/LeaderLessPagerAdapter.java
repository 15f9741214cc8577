/*
 * Supplies a fixed two-page ViewPager2: position 0 creates a KaoChangFragment and every other
 * position a KaoTiFragment, with a new instance on each call.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.vallenix.android.module.interview_jams.leader_less.kao_chang.KaoChangFragment;
import com.vallenix.android.module.interview_jams.leader_less.kao_ti.KaoTiFragment;

public class LeaderLessPagerAdapter extends FragmentStateAdapter {
    public LeaderLessPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            return new KaoChangFragment();
        } else {
            return new KaoTiFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Must stay in step with createFragment, which only tells position 0 apart from the rest.
        return 2;
    }
}
