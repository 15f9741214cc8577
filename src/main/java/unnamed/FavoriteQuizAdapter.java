/*
 * Shows the user's favorites, one row each, as the course set name followed by a dash and the quiz
 * name when a quiz is set, e.g. "Name-Quiz", or just "Name" without a quiz. Each row's delete
 * button reports the row's current position to the delete callback. The adapter removes nothing
 * itself; its rows change only through setFavoriteQuizzes, which copies the given list and redraws
 * everything.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.module.course.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoriteQuizAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FavoriteQuiz> favoriteQuizzes = new ArrayList<>();
    private Converter2<Integer, Boolean> onDeleteListener;

    public FavoriteQuizAdapter(Converter2<Integer, Boolean> onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setFavoriteQuizzes(List<FavoriteQuiz> favoriteQuizzes) {
        this.favoriteQuizzes.clear();
        this.favoriteQuizzes.addAll(favoriteQuizzes);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.couse_subscribed_subject_item, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavoriteQuiz quiz = favoriteQuizzes.get(position);
        TextView textView = holder.itemView.findViewById(R.id.subject_name);
        StringBuilder nameBuilder = new StringBuilder(quiz.getCourseSet().getName());
        if (quiz.getQuiz() != null) {
            nameBuilder.append(String.format("-%s", quiz.getQuiz().getName()));
        }
        textView.setText(nameBuilder.toString());
        holder.itemView.findViewById(R.id.delete_btn).setOnClickListener(v -> {
            // The position is read at click time instead of being captured at bind, so it stays
            // correct after moves or removals; NO_POSITION means the row is being removed or not
            // yet laid out, and then the click is only tracked.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (onDeleteListener != null) {
                // The Boolean the callback returns is ignored here.
                onDeleteListener.apply(adapterPosition);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return favoriteQuizzes.size();
    }
}
