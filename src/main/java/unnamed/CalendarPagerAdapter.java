/*
 * Backs a ViewPager with one page per syllabus phase, each page holding a vertical list of that
 * phase's subjects and tasks. instantiateItem inflates the page, then either renders a phase
 * already held in phaseCache or fetches it by course id and phase id, caches the result and
 * renders it; applyPhase flattens the phase into list items. The cache outlives the pages, so
 * swiping back to a phase reuses the fetched data instead of requesting it again, and a response
 * without data is cached as the shared emptyPhase marker.
 */
package unnamed;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.sales_view.group.subpage.calendar.CalendarApi;
import com.vallenix.android.business.sales_view.group.subpage.calendar.CalendarListAdapter;
import com.vallenix.android.business.sales_view.group.subpage.calendar.Syllabus.Phase;
import com.vallenix.android.business.sales_view.group.subpage.calendar.Syllabus.Subject;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalendarPagerAdapter extends PagerAdapter {

    private final List<Phase> phases;
    /**
     * Shared marker for a phase whose response carried no data; applyPhase recognises it by
     * identity (==), not by content, so another empty Phase instance would not be treated the same
     * way.
     */
    private static final Phase emptyPhase = new Phase();
    /**
     * Fetched phases keyed by phase id; entries are never removed, and a failed request puts
     * nothing here, so that phase is fetched again the next time its page is created.
     */
    private final HashMap<Long, Phase> phaseCache = new HashMap<>();

    private final long courseId;

    public CalendarPagerAdapter(long courseId, List<Phase> phases) {
        this.courseId = courseId;
        this.phases = phases;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.sales_study_calendar_list_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        CalendarListAdapter adapter = new CalendarListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        TextView hintView = view.findViewById(R.id.hint);
        // Stays hidden unless applyPhase or the error callback decides to show it.
        hintView.setVisibility(View.GONE);
        Phase phase = phaseCache.get(phases.get(position).getId());
        if (phase != null) {
            applyPhase(recyclerView, hintView, phase);
        } else {
            CalendarApi.create().getStudySyllabusPhase(courseId, phases.get(position).getId())
                    .subscribe(new ApiObserverNew<BaseRsp<Phase>>() {
                        @Override
                        public void onData(BaseRsp<Phase> phaseBaseRsp) {
                            Phase phase;
                            if (phaseBaseRsp.getData() == null) {
                                phase = emptyPhase;
                            } else {
                                phase = phaseBaseRsp.getData();
                            }
                            // Caching before rendering means even an empty result is remembered,
                            // so later pages for this phase skip the request and go straight to
                            // the hint.
                            phaseCache.put(phases.get(position).getId(), phase);
                            applyPhase(recyclerView, hintView, phase);
                        }

                        @Override
                        public void handleError(Throwable throwable) {
                            // The hint shows the exception message in place of the list.
                            hintView.setVisibility(View.VISIBLE);
                            hintView.setText(throwable.getMessage());
                        }
                    });
        }

        container.addView(view);
        return view;
    }

    private void applyPhase(RecyclerView recyclerView, TextView hintView, Phase phase) {
        if (phase == emptyPhase) {
            hintView.setVisibility(View.VISIBLE);
            return;
        }
        // The first list item is always the phase's start/end pair, followed for each subject by
        // its title String and then all its tasks; two subjects with 2 and 3 tasks give 1 + (1 +
        // 2) + (1 + 3) = 8 items.
        Pair<Long, Long> pair = new Pair<>(phase.getStartDayTime(), phase.getEndDayTime());
        List<Object> subjects = new ArrayList<>();
        subjects.add(pair);
        if (CollectionUtils3.isNotEmpty(phase.getSubjects())) {
            for (Subject subject : phase.getSubjects()) {
                subjects.add(subject.getTitle());
                subjects.addAll(subject.getTasks());
            }
        } else {
            // With no subjects the list still gets the date-range pair, and the hint is shown as
            // well.
            hintView.setVisibility(View.VISIBLE);
        }
        if (recyclerView.getAdapter() != null) {
            ((CalendarListAdapter) recyclerView.getAdapter()).setItems(subjects);
        }
    }

    @Override
    public int getCount() {
        return phases.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return phases.get(position).getTitle();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
