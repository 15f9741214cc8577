/*
 * Exercise fragment adapter whose only change from its base is the answer card page, built as a
 * KeTangAnswerCardFragment created with true.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

import com.vallenix.android.gwy.question.exercise.ketang.KeTangAnswerCardFragment;
import com.vallenix.android.gwy.question.exercise.question.AnswerCardFragment;

/**
 * 课堂答题卡分页适配器
 */
public class KeTangAnswerCardAdapter extends ExerciseFragmentAdapter {

    public KeTangAnswerCardAdapter(FragmentManager fragmentManager, ExerciseDataSource2 dataSource) {
        super(fragmentManager, dataSource);
    }

    @Override
    protected AnswerCardFragment createAnswerCardFragment() {
        return KeTangAnswerCardFragment.newInstance(true);
    }
}
