/*
 * Feeds a pager one PrimeEntranceFragment per entrance, creating all fragments in the constructor
 * and giving each its index as the position argument. Titles come from the entrance at the same
 * index, so the fragments list and the entrances list must stay aligned by position.
 */
package unnamed;

import androidx.fragment.app.FragmentPagerAdapter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.uni.feature.prime_entrance.PrimeEntranceFragment;
import com.vallenix.android.uni.feature.prime_entrance.data.PrimeLectureEntrance;

import java.util.ArrayList;
import java.util.List;

public class PrimeEntrancePagerAdapter extends FragmentPagerAdapter {

    private final List<PrimeEntranceFragment> fragments = new ArrayList<>();
    private final List<PrimeLectureEntrance.Entrance> entrances;

    public PrimeEntrancePagerAdapter(FragmentManager fm, List<PrimeLectureEntrance.Entrance> entrances) {
        super(fm);
        this.entrances = entrances;
        // A null or empty entrance list leaves the fragment list empty, so getCount reports 0.
        if (!CollectionUtils.isEmpty(entrances)) {
            for (int i = 0; i < entrances.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", i);
                PrimeEntranceFragment fragment = new PrimeEntranceFragment();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return entrances.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return !CollectionUtils.isEmpty(fragments) ? fragments.size() : 0;
    }
}
