/*
 * Shows the user's score next to the total score in an inflated view. Both numbers go through
 * ChineseNumberFormatter.format with argument 1, and the total is prefixed with "/".
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.question.common.R;

public class ScoreRender extends ContentItem {

    private Context context;
    private double totalScore;
    private double myScore;

    public ScoreRender(Context context, double totalScore, double myScore) {
        this.context = context;
        this.totalScore = totalScore;
        this.myScore = myScore;
    }

    @Override
    public View createView() {
        double score = totalScore;
        // A zero total yields no view. SolutionLayoutHelper then adds neither this row nor its
        // spacer.
        if (score == 0) {
            return null;
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.solution_answer_score_view, null);
        new ViewBinder(contentView)
                .setText(R.id.solution_answer_score_mine, (CharSequence) ChineseNumberFormatter.format(myScore, 1))
                .setText(R.id.solution_answer_score_total, (CharSequence) String.format("/%s分", ChineseNumberFormatter.format(score, 1)));
        return contentView;
    }
}
