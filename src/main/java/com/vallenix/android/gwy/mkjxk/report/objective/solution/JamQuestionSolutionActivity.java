/*
 * Feeds the inherited solution screen the question ids that arrive as a routed request parameter,
 * and getQuestionIdList returns that injected list as it stands.
 */
package com.vallenix.android.gwy.mkjxk.report.objective.solution;

import com.vallenix.android.gwy.mkds.solution.SolutionActivity;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

public class JamQuestionSolutionActivity extends SolutionActivity {

    @RequestParam
    List<Long> questionIds;

    @Override
    public List<Long> getQuestionIdList() {
        return questionIds;
    }
}
