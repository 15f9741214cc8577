package unnamed;

import android.content.Context;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;

import java.util.List;

import unnamed.QuestionContent.AnswerRender;
import unnamed.QuestionContent.ContentHolder;
import unnamed.QuestionContent.ContentRenderer;
import unnamed.QuestionContent.DefaultContentView;

/**
 * Unset fields get defaults in build(). The renderer has no default, and createView calls it
 * unconditionally, so it must be set.
 */
public class QuestionViewBuilder {
    private Question question;
    private boolean collapsed;
    private int collapsedHeight;
    private boolean editable;
    private Provider<ContentHolder> contentProvider;
    private ContentRenderer renderer;
    private AnswerRender callback;
    private List<Material> materials;

    public QuestionViewBuilder() {
        // The default height is 40% of the screen height, truncated: a 2000 px screen gives 800.
        collapsedHeight = (int) (ScreenUtils2.getScreenHeight() * 0.4);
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

    public QuestionViewBuilder setContentProvider(Provider<ContentHolder> contentProvider) {
        this.contentProvider = contentProvider;
        return this;
    }

    public QuestionViewBuilder setRenderer(ContentRenderer renderer) {
        this.renderer = renderer;
        return this;
    }

    public QuestionViewBuilder setCallback(AnswerRender callback) {
        this.callback = callback;
        return this;
    }

    public QuestionViewProvider build(Context context) {
        // With no contentProvider, every get() creates a new DefaultContentView holding the
        // context passed here. A null callback becomes an AnswerRender that overrides nothing.
        // Materials have no setter, so they are always derived from the question and editable.
        return new QuestionViewProvider(
                question,
                collapsed,
                collapsedHeight,
                editable,
                contentProvider == null ? () -> createDefaultContent(context) : contentProvider,
                renderer,
                callback == null ? new AnswerRender() {
                } : callback,
                materials == null ? QuestionViewFactory.getMaterials(question, editable) : materials
        );
    }

    private static ContentHolder createDefaultContent(Context context) {
        return new DefaultContentView(context);
    }
}
