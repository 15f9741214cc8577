/*
 * Pager adapter that turns a mixed BaseData list into pages: VIPLectureEvaluation items become
 * VIPLectureEvaluationFragment pages and VIPLecturePhase items become VIPLecturePhaseFragment
 * pages. setData replaces the list and the shared lecture context, then notifies the pager.
 * getItem later copies that context into each new fragment's arguments, and getPageTitle reads
 * titles from the same list, so titles and pages stay aligned by index.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.vip_lecture.home.exercise_evaluation.VIPLectureEvaluation;
import com.vallenix.android.module.vip_lecture.home.exercise_evaluation.VIPLectureEvaluationFragment;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhase;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhaseFragment;

import java.util.ArrayList;
import java.util.List;

public class VipLectureExercisePagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseData> items = new ArrayList();
    private String keCourse;
    private long lectureId;
    private long  subjectId;

    public VipLectureExercisePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Passed only to phase pages, under the key target_day_plan_id.
     */
    private long targetDayPlanId;

    /**
     * The incoming list is copied, so later changes to the caller's list do not reach the pager
     * until setData runs again; the list must be non-null for addAll.
     */
    public void setData(List<BaseData> list, String keCourse, long lectureId, long subjectId, long targetDayPlanId) {
        this.items.clear();
        this.items.addAll(list);
        this.keCourse = keCourse;
        this.lectureId = lectureId;
        this.subjectId = subjectId;
        this.targetDayPlanId = targetDayPlanId;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Titles come from getItemTitle, so an item of any other type shows no tab title.
        return getItemTitle(i);
    }

    public String getItemTitle(int i) {
        BaseData item = this.items.get(i);
        if (item instanceof VIPLectureEvaluation) {
            return ((VIPLectureEvaluation) item).getTitle();
        } else if (item instanceof VIPLecturePhase) {
            return ((VIPLecturePhase) item).getTitle();
        } else {
            return null;
        }
    }

    @Override
    public Fragment getItem(int i) {
        BaseData data = this.items.get(i);
        if (data instanceof VIPLectureEvaluation) {
            VIPLectureEvaluationFragment fragment = new VIPLectureEvaluationFragment();
            Bundle arg = new Bundle();
            // Evaluation pages receive only the lecture id. Course, subject and day plan are
            // passed only to phase pages.
            arg.putLong("lecture_id", this.lectureId);
            fragment.setArguments(arg);
            return fragment;
        } else if (data instanceof VIPLecturePhase) {
            VIPLecturePhaseFragment fragment = new VIPLecturePhaseFragment();
            Bundle arg = new Bundle();
            arg.putString("ke_course", this.keCourse);
            arg.putLong("lecture_id", this.lectureId);
            // Each phase page is tied to its own phase id, while the other arguments are shared by
            // all pages.
            arg.putLong("phase_id", ((VIPLecturePhase) data).getPhaseId());
            arg.putLong("target_subject_id", this.subjectId);
            arg.putLong("target_day_plan_id", this.targetDayPlanId);
            fragment.setArguments(arg);
            return fragment;
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero pages.
        return !CollectionUtils.isEmpty(this.items) ? this.items.size() : 0;
    }
}
