/*
 * Lists the quizzes of a single subject and reports a tapped quiz, together with that subject, to
 * the picker listener. The adapter owns its list: setQuizzes copies the given items into it and
 * redraws every row, so later changes to the caller's list do not show until it is called again.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.module.course.R;
import com.vallenix.android.module.course.subject.Subject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CandidateQuizAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Quiz> quizzes = new ArrayList<>();
    private Subject subject;
    private SubjectPickerListener listener;

    public CandidateQuizAdapter(Subject subject, SubjectPickerListener listener) {
        this.subject = subject;
        this.listener = listener;
    }

    /**
     * The argument must not be null, since addAll throws on null; clearing first lets the same
     * list object be reused.
     */
    public void setQuizzes(List<Quiz> quizzes) {
        this.quizzes.clear();
        this.quizzes.addAll(quizzes);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_candidate_quiz_item, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Quiz quiz = quizzes.get(position);
        TextView nameTextView = holder.itemView.findViewById(R.id.quiz_name);
        nameTextView.setText(quiz.getName());
        // The quiz is captured per bind, so a recycled row reports the quiz it currently shows;
        // the click is tracked for analytics whether or not a listener is set.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onQuizChosen(subject, quiz);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public int getItemCount() {
        return quizzes.size();
    }
}
