/*
 * Inflates a layout that holds a content slot and a submit view, and nests a scrolling content
 * container inside that slot. It exposes the outer layout, the scroll view and the inner linear
 * layout through the ContentContainer interface.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.ui.FbScrollView;

/**
 * 答题内容区域。
 */
public class ExerciseSubmitContainer implements QuestionViewFactory.ContentContainer {
    public ViewGroup container;
    public View submitView;
    public LinearLayout contentLayout;
    FbScrollView scrollView;

    public ExerciseSubmitContainer(Context context) {
        // The layout is inflated without a parent, so the caller must attach container itself.
        container = (ViewGroup) ViewUtils.inflateView(context, R.layout.exercise_question_submit_container, null, false);
        ViewGroup materialContainer = container.findViewById(R.id.practice_content);
        submitView = container.findViewById(R.id.practice_submit);
        QuestionViewFactory.ScrollContentContainer sc = new QuestionViewFactory.ScrollContentContainer(context);
        // The scroll container's root fills the practice_content slot. Its scroll view and linear
        // layout are kept so that question content goes into the scrolling area, while submitView
        // comes from the outer layout.
        ViewUtils.addViewMatchParent(materialContainer, sc.getContentRoot());
        scrollView = sc.getScrollView();
        contentLayout = sc.getContentLayout();
    }

    @Override
    public ViewGroup getContentRoot() {
        // This returns the outer inflated layout, not the scroll container's root.
        return container;
    }

    @Override
    public FbScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public LinearLayout getContentLayout() {
        return contentLayout;
    }
}
