/*
 * Contract for wiring an exercise bar and a pager to a data source. Only bind and release must be
 * implemented; the page-selected and submit callbacks default to doing nothing, and
 * getCurrentIndex defaults to 0.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.question.common.view.ExerciseBar;

public interface ExerciseViewBinder {
    void bind(String tiku, ExerciseBar exerciseBar, ViewPager viewPager, ExerciseDataSource2 exerciseDataSource);

    default void onPageSelected2(int position) {

    }

    void release();

    default void onSubmitChanged(boolean submitted, long submitCost) {

    }

    default int getCurrentIndex() {
        return 0;
    }
}
