/*
 * Lists candidate subjects and forwards a tapped subject, with its name view, to the picker
 * listener. Each name gets a transition name taken from the subject's hashCode for shared-element
 * animation. A badge appears on subjects that have a child whose course set id is 2. Tapping any
 * badged row stores false for the badge flag in the course preferences, after which
 * shouldShowNewBall returns false for every subject.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.course.R;
import com.vallenix.android.module.course.subject.Subject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CandidateSubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Subject> subjects = new ArrayList<>();
    private SubjectPickerListener listener;

    public CandidateSubjectAdapter(SubjectPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given subjects into the adapter's own list and redraws all rows; null is not
     * accepted by addAll.
     */
    public void setSubjects(List<Subject> subjects) {
        this.subjects.clear();
        this.subjects.addAll(subjects);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_candidate_subject_item, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Subject subject = subjects.get(position);
        TextView nameTextVew = holder.itemView.findViewById(R.id.subject_name);
        nameTextVew.setText(subject.getName());
        ViewCompat.setTransitionName(nameTextVew, String.valueOf(subject.hashCode()));
        // The preference is read on every bind, so after the flag is cleared, rows that rebind
        // lose the badge while rows already on screen keep it until they rebind.
        holder.itemView.findViewById(R.id.essay_new_ball).setVisibility(shouldShowNewBall(subject) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubjectSelected(v.findViewById(R.id.subject_name), subject);
            }
            // Re-checked at click time so the preference is written only while the badge is still
            // due; only the tapped row's badge is hidden immediately.
            if (shouldShowNewBall(subject)) {
                PreferenceUtils.putValue("module.course.pref", "KEY_ESSAY_NEW_BALL", false);
                holder.itemView.findViewById(R.id.essay_new_ball).setVisibility(View.GONE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    /**
     * True only when the flag is unset (default true) or true and at least one child has an app
     * item whose course set id is 2; null or empty children, and children lacking an app item or
     * course set, give false.
     */
    private static boolean shouldShowNewBall(Subject subject) {
        if (!PreferenceUtils.getValue("module.course.pref", "KEY_ESSAY_NEW_BALL", true)) {
            return false;
        }
        if (subject.getChildren() == null || subject.getChildren().isEmpty()) {
            return false;
        }
        for (Subject child : subject.getChildren()) {
            if (child.getAppItemVO() != null && child.getAppItemVO().getCourseSet() != null
                    && child.getAppItemVO().getCourseSet().getId() == 2) {
                return true;
            }
        }
        return false;
    }
}
