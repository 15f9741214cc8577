/*
 * Wraps the view of its one child render in a CardView and returns null when the child produces no
 * view. The CardView is created on first use and then reused, so later calls replace its content.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.question.common.view.common.CardView;

public class CardRender extends SectionContainer {
    Context context;
    CardView cardView;

    public CardRender(Context context, SolutionItem parentsRender) {
        this.context = context;
        addChildren(parentsRender);
    }

    @Override
    public View createView() {
        View createView = this.children.get(0).createView();
        if (createView == null) {
            return null;
        }
        if (this.cardView == null) {
            this.cardView = new CardView(this.context);
        }
        this.cardView.setContentView(createView);
        return this.cardView;
    }
}
