/*
 * Shows the child subjects of one subject as a list of course set names, each row inflated from
 * the course set item layout. The list passed in is held by reference and never copied, so callers
 * that change it must notify the adapter themselves. A row whose subject has no app item is
 * blanked and made unclickable. Other rows show the name and a transition name for shared-element
 * animation, plus an arrow when the course set has multiple quizzes, and they forward taps to the
 * listener along with the name view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.course.R;
import com.vallenix.android.module.course.subject.AppItem;
import com.vallenix.android.module.course.subject.Subject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class CandidateCourseSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Subject> subjects;
    private SubjectPickerListener listener;

    public CandidateCourseSetAdapter(List<Subject> subjects, SubjectPickerListener listener) {
        this.subjects = subjects;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_candidate_courseset_item, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Views are recycled, so the null-item branch must reset everything an earlier bind may
        // have set: text, transition name, arrow visibility and click listener.
        AppItem item = subjects.get(position).getAppItemVO();
        if (item == null) {
            TextView emptyName = holder.itemView.findViewById(R.id.courseset_name);
            emptyName.setText(null);
            ViewCompat.setTransitionName(emptyName, null);
            holder.itemView.findViewById(R.id.arrow).setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        final TextView nameTextVew = holder.itemView.findViewById(R.id.courseset_name);
        nameTextVew.setText(item.getCourseSet().getName());
        // The transition name is the item's hashCode, so equal items get the same name.
        ViewCompat.setTransitionName(nameTextVew, String.valueOf(item.hashCode()));
        holder.itemView.findViewById(R.id.arrow)
                .setVisibility(item.getCourseSet().isMultiQuiz() ? View.VISIBLE : View.GONE);
        // The click hands the name view to the listener so it can start a transition keyed by the
        // transition name set above; the subject is looked up again by the position captured at
        // bind time.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubjectLongPress(nameTextVew, subjects.get(position));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }
}
