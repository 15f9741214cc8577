/*
 * A fluent builder that collects the settings for a QuestionViewProvider; each setter returns the
 * builder so calls can be chained. build(Context) fills in defaults for unset parts: a supplier of
 * new scroll containers, an empty MaterialViewFactory, and materials computed from the question
 * and the editable flag. The collapsed height defaults to 40% of the screen height.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;

import java.util.List;


public class QuestionViewBuilder {
    private Question question;
    private boolean collapsed;
    private int collapsedHeight;
    private boolean editable;
    private ValueSupplier<QuestionViewFactory.ContentContainer> contentProvider;
    private QuestionViewFactory.QuestionContentRenderer renderer;
    private QuestionViewFactory.MaterialViewFactory callback;
    private List<Material> materials;

    public QuestionViewBuilder() {
        // Example: a 2000 px tall screen gives 800, and the int cast truncates any fraction.
        collapsedHeight = (int) (ScreenUtils.getScreenHeight() * 0.4);
    }

    public QuestionViewBuilder setQuestion(Question question) {
        this.question = question;
        return this;
    }

    public QuestionViewBuilder setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        return this;
    }

    public QuestionViewBuilder setCollapsedHeight(int collapsedHeight) {
        this.collapsedHeight = collapsedHeight;
        return this;
    }

    public QuestionViewBuilder setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public QuestionViewBuilder setContentProvider(ValueSupplier<QuestionViewFactory.ContentContainer> contentProvider) {
        this.contentProvider = contentProvider;
        return this;
    }

    public QuestionViewBuilder setRenderer(QuestionViewFactory.QuestionContentRenderer renderer) {
        this.renderer = renderer;
        return this;
    }

    public QuestionViewBuilder setCallback(QuestionViewFactory.MaterialViewFactory callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Materials are computed here from question and editable, so setQuestion and setEditable must
     * be called before build. The renderer gets no default, and the provider calls it directly in
     * createView.
     */
    public QuestionViewProvider build(Context context) {
        return new QuestionViewProvider(
                question,
                collapsed,
                collapsedHeight,
                editable,
                contentProvider == null ? () -> createDefaultContent(context) : contentProvider,
                renderer,
                callback == null ? new QuestionViewFactory.MaterialViewFactory() {
                } : callback,
                materials == null ? MaterialLayoutFactory.getMaterials(question, editable) : materials
        );
    }

    /**
     * Each call makes a new container, so the default supplier gives every createView call its own
     * content.
     */
    private static QuestionViewFactory.ContentContainer createDefaultContent(Context context) {
        return new QuestionViewFactory.ScrollContentContainer(context);
    }
}
