/*
 * Supplies one PhaseFragment per phase summary to a pager and uses the phase title as the page
 * title. Each fragment it creates gets the shared finish listener.
 */
package unnamed;

import androidx.fragment.app.FragmentPagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.module.article_training.home.data.TrainingPhaseDetail;
import com.vallenix.android.module.article_training.home.data.TrainingPhaseSummary;
import com.vallenix.android.module.article_training.home.phase.PhaseFragment;

import java.util.List;

/**
 * 阶段 Pager 适配器，每个阶段对应一个 PhaseFragment
 */
public class PhasePagerAdapter extends FragmentPagerAdapter {

    private final List<TrainingPhaseSummary> phases;
    private final ValueConsumer<TrainingPhaseDetail> finishListener;

    public PhasePagerAdapter(FragmentManager fragmentManager,
                             List<TrainingPhaseSummary> phases,
                             ValueConsumer<TrainingPhaseDetail> finishListener) {
        // 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible
        // page's fragment is resumed.
        super(fragmentManager, 1);
        this.phases = phases;
        this.finishListener = finishListener;
    }

    @Override
    public Fragment getItem(int position) {
        PhaseFragment fragment = PhaseFragment.newInstance(phases.get(position).getId());
        // getItem runs only when the FragmentManager has no fragment for that position yet.
        // Fragments the manager already holds do not pass through here and so are not given the
        // listener by this call.
        fragment.setFinishListener(finishListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return phases.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return phases.get(position).getPhaseTitle();
    }
}
