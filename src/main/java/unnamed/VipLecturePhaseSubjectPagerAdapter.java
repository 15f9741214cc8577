/*
 * Pager adapter with one VIPLecturePhaseSubjectFragment page per subject of a phase, each titled
 * by the subject's title. setData copies the subjects, stores the course, lecture, phase and
 * target day plan, and then notifies the pager. getItem passes those values and the subject's own
 * id into each fragment's arguments.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.module.vip_lecture.home.data.Subject;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhaseSubjectFragment;

import java.util.ArrayList;
import java.util.List;

public class VipLecturePhaseSubjectPagerAdapter extends FragmentStatePagerAdapter {
    private List<Subject> subjects = new ArrayList<>();
    private String keCourse;
    private long lectureId;
    private long  phaseId;
    private long targetDayPlanId;

    public VipLecturePhaseSubjectPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Copies the list, so later edits to the caller's list are not seen until the next call.
     */
    public void setData(List<Subject> subjects, String keCourse, long lectureId, long phaseId, long targetDayPlanId) {
        this.subjects.clear();
        this.subjects.addAll(subjects);
        this.keCourse = keCourse;
        this.lectureId = lectureId;
        this.phaseId = phaseId;
        this.targetDayPlanId = targetDayPlanId;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return getSubjectTitle(i);
    }

    public String getSubjectTitle(int i) {
        return subjects.get(i).getTitle();
    }

    @Override
    public Fragment getItem(int i) {
        Subject subject = subjects.get(i);
        VIPLecturePhaseSubjectFragment fragment = new VIPLecturePhaseSubjectFragment();
        Bundle arg = new Bundle();
        arg.putString("ke_course", this.keCourse);
        arg.putLong("lecture_id", this.lectureId);
        arg.putLong("phase_id", this.phaseId);
        arg.putLong("subject_id", subject.getId());
        // Every subject page gets the same target day plan id.
        arg.putLong("target_day_plan_id", this.targetDayPlanId);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero pages.
        return !CollectionUtils.isEmpty(this.subjects) ? this.subjects.size() : 0;
    }
}
