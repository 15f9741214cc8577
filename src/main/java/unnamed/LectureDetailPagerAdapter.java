/*
 * Builds the lecture detail's tabs for a ViewPager. The page count is fixed once, in the
 * constructor, from the chosen lecture: three pages, or four when that lecture has comments. Each
 * getItem call makes a new fragment whose arguments carry the course prefix and the lecture id.
 * Titles come from a fixed four-entry array indexed by position.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ke.detail.contents.LectureDetailFragment;
import com.vallenix.android.ke.detail.contents.LectureEpisodesFragment;
import com.vallenix.android.ke.detail.contents.LectureEvaluationFragment;
import com.vallenix.android.ke.detail.contents.LectureTeachersFragment;

/**
 * The lecture detail's pages: introduction, syllabus, teachers and, when the lecture has
 * comments, its evaluation. Each page reads the detail from its host; the pages get the course
 * prefix and the chosen lecture's id as arguments.
 */
public class LectureDetailPagerAdapter extends FragmentPagerAdapter {
    /**
     * Indexed by page position; the fourth title is reached only when the count is 4.
     */
    private static final String[] TITLES = {"课程介绍", "课程表", "老师介绍", "评价"};

    private final String kePrefix;
    private final long lectureId;
    private final int count;

    public LectureDetailPagerAdapter(FragmentManager fragmentManager, LectureSPUDetail detail, String kePrefix) {
        // Only the visible page is moved to resumed; the others stay at most started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.kePrefix = kePrefix;
        LectureSPUDetail.LectureForSale lecture = detail.getChosenLecture();
        // With no chosen lecture, pages get id 0 and the count is three.
        this.lectureId = lecture == null ? 0 : lecture.getId();
        this.count = lecture != null && lecture.isHasComments() ? 4 : 3;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new LectureDetailFragment();
                break;
            case 1:
                fragment = new LectureEpisodesFragment();
                break;
            case 2:
                fragment = new LectureTeachersFragment();
                break;
            // Any position past 2 gives the evaluation page, which exists only when the count is
            // 4.
            default:
                fragment = new LectureEvaluationFragment();
                break;
        }
        // Every page gets the same two arguments, under the keys KE_PREFIX and lecture_id.
        Bundle args = new Bundle();
        args.putString("KE_PREFIX", kePrefix);
        args.putLong("lecture_id", lectureId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
