/*
 * Builds one fragment per question of a rapid-calculation report for a ViewPager. The fragment is
 * an input or an option fragment depending on the question's kind, and it gets the mode and the
 * question id. setReport replaces the question list, either with all questions or with only the
 * wrongly answered ones. setPrimaryItem records the page the pager makes primary so the host can
 * reach it.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise.InputQuestionFragment;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise.OptionQuestionFragment;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per question of a rapid-calculation exercise. Mode 0 answers the questions, mode 1
 * shows their solutions; with onlyError only the wrongly answered ones are paged.
 */
public class ReportPagerAdapter extends FragmentStatePagerAdapter {
    private final int mode;
    private final boolean onlyError;
    private final List<Report.QuestionsBean> questions = new ArrayList<>();
    private Fragment currentFragment;

    public ReportPagerAdapter(FragmentManager fragmentManager, int mode) {
        this(fragmentManager, mode, false);
    }

    public ReportPagerAdapter(FragmentManager fragmentManager, int mode, boolean onlyError) {
        super(fragmentManager);
        this.mode = mode;
        this.onlyError = onlyError;
    }

    public void setReport(Report report) {
        // The list is cleared first, so a null report or a null question list leaves the pager
        // with no pages instead of the previous report's.
        questions.clear();
        if (report == null || report.questions == null) {
            return;
        }
        // With onlyError the list comes from getAnswerWrongQuestions, so positions count wrong
        // questions only, e.g. position 0 is the first wrongly answered one.
        questions.addAll(onlyError ? report.getAnswerWrongQuestions() : report.questions);
    }

    public Report.QuestionsBean getQuestion(int position) {
        return questions.get(position);
    }

    public int getCurrentPosition() {
        return getCount();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Report.QuestionsBean question = questions.get(position);
        // Position indexes the possibly filtered list, so it must be below getCount.
        if (question.isInputQuestion()) {
            return InputQuestionFragment.newInstance(mode, question.id);
        }
        return OptionQuestionFragment.newInstance(mode, question.id);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this whenever the shown page changes, so currentFragment follows the
        // page in view.
        currentFragment = (Fragment) object;
    }

    /** The page the pager shows now, or null before the first layout. */
    public Fragment getCurrentFragment(ViewPager viewPager) {
        return currentFragment;
    }
}
