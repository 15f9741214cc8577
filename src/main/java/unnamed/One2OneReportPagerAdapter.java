/*
 * Builds each page in code as a padded vertical LinearLayout of TextViews, one line per stat. The
 * page view itself is the pager's key object: isViewFromObject compares by identity and
 * destroyItem removes that same view. A null report list gives zero pages.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.vallenix.android.one_to_one.lecture.report.data.O2OLectureReport;

import java.util.List;
import java.util.Locale;

/**
 * One page per subject of a one-to-one lecture report, titled by the subject: the plans, modules,
 * live time, basic theory, exercises (with the correct ratio) and materials the user finished of
 * all. Where the lecture's evaluation is an interview, the written-exercise rows are left out.
 */
public class One2OneReportPagerAdapter extends PagerAdapter {
    private final List<O2OLectureReport.SubjectStatReport> reports;
    private final boolean hasInterviewEvaluation;

    public One2OneReportPagerAdapter(List<O2OLectureReport.SubjectStatReport> reports, boolean hasInterviewEvaluation) {
        this.reports = reports;
        this.hasInterviewEvaluation = hasInterviewEvaluation;
    }

    @Override
    public int getCount() {
        // A null list reports 0 pages, so getPageTitle and instantiateItem are not asked for any
        // position.
        return reports == null ? 0 : reports.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return reports.get(position).getTitle();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        O2OLectureReport.SubjectStatReport report = reports.get(position);
        LinearLayout page = new LinearLayout(container.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        // 15 dp converted to pixels for the current screen density.
        int padding = DensityUtils2.dp(15);
        page.setPadding(padding, padding, padding, padding);
        addRow(page, "Plans", report.getFinishPlanCount(), report.getTotalPlanCount());
        addRow(page, "Modules", report.getFinishModuleCount(), report.getTotalModuleCount());
        // Live time is stored in seconds and shown in whole minutes by integer division, so 150 s
        // shows 2 and 59 s shows 0.
        addRow(page, "Live minutes", report.getFinishLiveEpisodeSecond() / 60, report.getTotalLiveEpisodeSecond() / 60);
        addRow(page, "Basic theory", report.getFinishBaseTheoryCount(), report.getTotalBaseTheoryCount());
        if (!hasInterviewEvaluation) {
            addRow(page, "Exercise questions", report.getFinishExerciseQuestionCount(), report.getTotalExerciseQuestionCount());
            // The ratio is scaled to a percent with no decimals, and %% prints a literal percent
            // sign; 0.856 gives "Correct: 86%".
            addText(page, String.format(Locale.getDefault(), "Correct: %.0f%%", report.getCorrectRatio() * 100));
        }
        addRow(page, "Materials", report.getFinishMaterialCount(), report.getTotalMaterialCount());
        // The page has to be in the container before it is returned as the key.
        container.addView(page);
        return page;
    }

    /**
     * For example, 3 of 10 plans gives "Plans: 3/10".
     */
    private static void addRow(LinearLayout page, String name, int finished, int total) {
        addText(page, String.format(Locale.getDefault(), "%s: %d/%d", name, finished, total));
    }

    private static void addText(LinearLayout page, String text) {
        TextView view = new TextView(page.getContext());
        view.setText(text);
        page.addView(view);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added and returned.
        container.removeView((View) object);
    }
}
