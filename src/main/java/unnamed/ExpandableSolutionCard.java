/*
 * Wraps one solution item in an expandable card with a title and an optional expand listener.
 * createView builds the body's view first and returns null when that is null, so no empty card is
 * ever produced.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.module.kaoyan.english.exercise.solution.render.EnglishExpandableCardView;

public class ExpandableSolutionCard extends SectionContainer {

    Context context;
    boolean expanded;
    String title;
    EnglishExpandableCardView.ExpandListener expandListener;

    public ExpandableSolutionCard(Context context, boolean expanded, String title, SolutionItem body,
                                  EnglishExpandableCardView.ExpandListener listener) {
        this.context = context;
        this.expanded = expanded;
        this.title = title;
        // Stored as the first child, which createView reads back.
        addChildren(body);
        this.expandListener = listener;
    }

    @Override
    public View createView() {
        View content = children.get(0).createView();
        if (content == null) {
            return null;
        }

        EnglishExpandableCardView card = new EnglishExpandableCardView(context);
        card.setExpandListener(expandListener);
        card.setTitle(title);
        card.setContent(content);
        if (expanded) {
            card.collapse();
        } else {
            card.expand();
        }
        return card;
    }
}
