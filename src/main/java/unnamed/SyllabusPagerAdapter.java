/*
 * Pages one CalendarListFragment per syllabus phase, all for the same course, with each tab titled
 * by its phase. The state adapter can destroy pages and call getItem again for the same position.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.module.jingpinban.home.calendar.CalendarListFragment;
import com.vallenix.android.module.jingpinban.home.data.Syllabus;

import java.util.List;

public class SyllabusPagerAdapter extends FragmentStatePagerAdapter {

    private final long courseId;
    private List<Syllabus.Phase> phases;

    public SyllabusPagerAdapter(FragmentManager fm, long courseId, List<Syllabus.Phase> phases) {
        super(fm);
        this.courseId = courseId;
        this.phases = phases;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return phases.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment from the phase at that position.
        return CalendarListFragment.newInstance(courseId, phases.get(position));
    }

    @Override
    public int getCount() {
        return phases.size();
    }
}
