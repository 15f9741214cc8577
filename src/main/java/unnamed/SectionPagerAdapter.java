/*
 * Supplies a FragmentPagerAdapter with one SectionFragment per entry of the id list.
 */
package unnamed;

import androidx.fragment.app.FragmentPagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.module.yiliao.keypoint.analysis.SectionFragment;

import java.util.List;

public class SectionPagerAdapter extends FragmentPagerAdapter {

    private List<Long> chapterIds;

    public SectionPagerAdapter(FragmentManager fm, List<Long> chapterIds) {
        super(fm);
        this.chapterIds = chapterIds;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is built from the page position alone; the id list only sets the page
        // count.
        return SectionFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return chapterIds.size();
    }
}
