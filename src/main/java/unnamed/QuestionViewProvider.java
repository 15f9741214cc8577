/*
 * Holds a fixed question-view configuration and turns it into a view on demand. createView gets a
 * content container from the supplier, builds the materials view, and lets the renderer fill the
 * content layout. It then returns either the content root alone or a QuestionCollapseView with the
 * materials on top and the content below. That collapse view's listener locks the content scroll
 * view while the top is expanded and unlocks it when collapsed.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.QuestionCollapseView;

import java.util.List;


public class QuestionViewProvider {
    private final Question question;
    private final boolean collapsed;
    private final int collapsedHeight;
    private final boolean editable;
    private final ValueSupplier<QuestionViewFactory.ContentContainer> contentProvider;
    private final QuestionViewFactory.QuestionContentRenderer renderer;
    private final QuestionViewFactory.MaterialViewFactory callback;
    private final List<Material> materials;

    public QuestionViewProvider(Question question,
                                boolean collapsed,
                                int collapsedHeight,
                                boolean editable,
                                ValueSupplier<QuestionViewFactory.ContentContainer> contentProvider,
                                QuestionViewFactory.QuestionContentRenderer renderer,
                                QuestionViewFactory.MaterialViewFactory callback,
                                List<Material> materials) {
        this.question = question;
        this.collapsed = collapsed;
        this.collapsedHeight = collapsedHeight;
        this.editable = editable;
        this.contentProvider = contentProvider;
        this.renderer = renderer;
        this.callback = callback;
        this.materials = materials;
    }

    public View createView(Context context) {
        // The supplier is called on every createView, so each returned view gets whatever
        // container the supplier hands out.
        QuestionViewFactory.ContentContainer content = contentProvider.get();

        View topView = MaterialLayoutFactory.createMaterialsView(
                context,
                question,
                editable,
                materials,
                callback
        );
        // The renderer runs before the null check, so it is called whether or not a materials view
        // exists, and topView may be null here.
        renderer.renderQuestionContent(
                content.getContentLayout(),
                topView
        );

        // With no materials view there is nothing to collapse, and the bare content root is
        // returned.
        if (topView == null) {
            return content.getContentRoot();
        }

        return wrapWithCollapse(
                context,
                topView,
                content
        );
    }

    private View wrapWithCollapse(Context context,
                                  View topView,
                                  QuestionViewFactory.ContentContainer content) {
        QuestionCollapseView collapseView = new QuestionCollapseView(context);

        collapseView.setUpView(topView);

        // The bottom pane cannot shrink below the dimension resource. It starts at
        // collapsedHeight, which the builder defaults to 40% of the screen height.
        collapseView.setBottomView(content.getContentRoot())
                .setMinBottomHeight(
                        context.getResources()
                                .getDimensionPixelSize(R.dimen.question_bottom_view_collapsed_h)
                )
                .setDefaultBottomHeight(collapsedHeight);

        collapseView.setListener(new QuestionCollapseView.OnCollapseListener() {
            @Override
            public void onExpanded() {
                // While expanded, the content is scrolled back to the top and touch scrolling is
                // turned off; onCollapsed turns both back on.
                content.getScrollView().scrollTo(0, 0);
                content.getScrollView().setTouchEnabled(false);
            }

            @Override
            public void onCollapsed() {
                content.getScrollView().setEnabled(true);
                content.getScrollView().setTouchEnabled(true);
            }
        });

        // The listener is attached before collapse() or expand() is called, so any callback those
        // calls make already reaches it.
        if (collapsed) {
            collapseView.collapse();
        } else {
            collapseView.expand();
        }

        return collapseView;
    }
}
