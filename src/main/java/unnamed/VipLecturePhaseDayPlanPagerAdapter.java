/*
 * Pager adapter with one VIPLecturePhaseDayPlanFragment page per day plan of a phase. setData
 * replaces the list and the shared course, lecture, phase and subject context, then notifies the
 * pager. getItem passes that context plus the day plan's id as fragment arguments. getDayDateText
 * and getDayTitle expose each day's date and title by the same index.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhase;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhaseDayPlanFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VipLecturePhaseDayPlanPagerAdapter extends FragmentStatePagerAdapter {
    private List<VIPLecturePhase.DayPlan> dayPlans = new ArrayList();
    private String keCourse;
    private long lectureId;
    private long phaseId;
    private long subjectId;

    public VipLecturePhaseDayPlanPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The list is copied, so the caller's list can change without affecting pages until the next
     * setData.
     */
    public void setData(List<VIPLecturePhase.DayPlan> list, String keCourse, long lectureId, long phaseId, long subjectId) {
        this.dayPlans.clear();
        this.dayPlans.addAll(list);
        this.keCourse = keCourse;
        this.lectureId = lectureId;
        this.phaseId = phaseId;
        this.subjectId = subjectId;
        notifyDataSetChanged();
    }

    public String getDayDateText(int i) {
        VIPLecturePhase.DayPlan dayPlan = this.dayPlans.get(i);
        return this.formatDate(dayPlan.getDayTime());
    }

    public String getDayTitle(int i) {
        VIPLecturePhase.DayPlan dayPlan = this.dayPlans.get(i);
        return dayPlan.getTitle();
    }

    /**
     * SimpleDateFormat is not thread-safe, so each call builds its own. The value is epoch
     * milliseconds, shown in the default time zone as year.month.day.
     */
    private String formatDate(long time) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return dateFormat.format(time);
    }

    @Override
    public Fragment getItem(int i) {
        VIPLecturePhase.DayPlan dayPlan = this.dayPlans.get(i);
        VIPLecturePhaseDayPlanFragment fragment = new VIPLecturePhaseDayPlanFragment();
        Bundle arg = new Bundle();
        arg.putString("ke_course", this.keCourse);
        arg.putLong("lecture_id", this.lectureId);
        arg.putLong("phase_id", this.phaseId);
        // The key here is subject_id, while the phase fragment in the exercise pager receives
        // target_subject_id.
        arg.putLong("subject_id", this.subjectId);
        arg.putLong("day_plan_id", dayPlan.getDayPlanId());
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero pages.
        return !CollectionUtils.isEmpty(this.dayPlans) ? this.dayPlans.size() : 0;
    }
}
