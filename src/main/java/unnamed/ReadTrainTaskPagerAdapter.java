/*
 * Supplies the tabs of a task pager. Position 0 is a total fragment built from the whole task, and
 * each later position is a single-year fragment for years.get(position - 1). Every fragment shown
 * is recorded in fragmentCache, so updateProgress can push new progress into live fragments
 * without going through the pager. getItem creates fragments, while instantiateItem records
 * whichever fragment the fragment manager actually attaches.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainCardDetail;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainTaskDetail;
import com.vallenix.android.module.kaoyan.readtrain.gongguExercise.list.ReadTrainGongguSingleFragment;
import com.vallenix.android.module.kaoyan.readtrain.gongguExercise.list.ReadTrainGongguTotalFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadTrainTaskPagerAdapter extends FragmentPagerAdapter {
    @NonNull
    private final ReadTrainTaskDetail task;
    @NonNull
    private final List<Integer> years;
    @NonNull
    private final ValueConsumer<ReadTrainCardDetail> onPracticeClick;
    @Nullable
    private final ValueConsumer<ReadTrainCardDetail> onReviewClick;
    /**
     * Keyed by 0 for the total tab and by the year value for year tabs. Each instantiateItem call
     * replaces the entry for its key, including fragments restored by the fragment manager.
     */
    @NonNull
    private final Map<Integer, Fragment> fragmentCache = new HashMap<>();

    public ReadTrainTaskPagerAdapter(@NonNull FragmentManager fm,
                                     @NonNull ReadTrainTaskDetail task,
                                     @NonNull ValueConsumer<ReadTrainCardDetail> onPracticeClick,
                                     @Nullable ValueConsumer<ReadTrainCardDetail> onReviewClick) {
        super(fm);
        this.task = task;
        this.onPracticeClick = onPracticeClick;
        this.onReviewClick = onReviewClick;
        // The year list is captured once here, and getCount, getItem and getPageTitle all index
        // into this same list.
        this.years = task.getYears();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            ReadTrainGongguTotalFragment fragment = ReadTrainGongguTotalFragment.newInstance(task, onPracticeClick, onReviewClick);
            fragmentCache.put(0, fragment);
            return fragment;
        } else {
            ReadTrainGongguSingleFragment fragment = ReadTrainGongguSingleFragment.newInstance(years.get(position - 1), onPracticeClick, onReviewClick);
            fragmentCache.put(years.get(position - 1), fragment);
            return fragment;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass reuses a fragment already held by the fragment manager, such as one
        // restored after recreation, and calls getItem only when none exists. Recording the result
        // here keeps the cache pointing at the attached instance.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentCache.put(position == 0 ? 0 : years.get(position - 1), fragment);
        return fragment;
    }

    /**
     * The total tab is refreshed on every call whatever the year. A year tab is refreshed only if
     * its fragment has been instantiated; e.g. updateProgress(2020, 3) with only the total and
     * 2019 tabs created updates just the total fragment.
     */
    public void updateProgress(int year, int progress) {
        if (fragmentCache.containsKey(0)) {
            ReadTrainGongguTotalFragment totalFragment = (ReadTrainGongguTotalFragment) fragmentCache.get(0);
            totalFragment.refreshCards(progress);
        }

        if (fragmentCache.containsKey(year)) {
            ReadTrainGongguSingleFragment singleFragment = (ReadTrainGongguSingleFragment) fragmentCache.get(year);
            singleFragment.refreshCard(year, progress);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "全部" : String.valueOf(years.get(position - 1));
    }

    @Override
    public int getCount() {
        // One extra page for the total tab: years [2019, 2020] give 3 pages. Position 0 is titled
        // 全部, and position 2 maps to years.get(1) and is titled 2020.
        return years.size() + 1;
    }
}
