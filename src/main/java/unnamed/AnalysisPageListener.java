/*
 * Callback that receives the ScoreAnalysis for a newly selected analysis page.
 */
package unnamed;

import com.vallenix.android.question.common.data.shenlun.report.ScoreAnalysis;

public interface AnalysisPageListener {
    void onAnalysisPageSelected(ScoreAnalysis scoreAnalysis);
}
