/*
 * Pager adapter whose extra view for each page is a solution panel showing the reference answer of
 * the question at that position, with markup handled by the current UBB controller and the
 * inherited scroll container.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.essay.feature.exercise.ui.EssaySolutionPanel;

public class EssaySolutionAdapter extends ShenlunQuestionPagerAdapter {
    private UbbMarkController ubbHandler;

    public EssaySolutionAdapter(Context context) {
        super(context);
    }

    public void setUbbHandler(UbbMarkController ubbHandler) {
        this.ubbHandler = ubbHandler;
    }

    @Override
    protected View createAdditionalView(int pos) {
        EssaySolutionPanel solutionPanel = new EssaySolutionPanel(context);
        solutionPanel.setUbbHandler(ubbHandler, scrollContainer);
        solutionPanel.showReferenceAnswer(questions.get(pos));
        return solutionPanel;
    }

}
