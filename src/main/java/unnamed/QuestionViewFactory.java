/*
 * Builds the standard views for question screens. These are UbbViews and TextViews preset with the
 * question text colour and size, a vertical scrolling content container, and material panels. A
 * material panel's selection delegate stores highlight marks under a key derived from the question
 * and material. findScrollParent walks up the view tree to the enclosing ScrollView. The
 * interfaces let screens supply their own rendering while inheriting the default material-panel
 * creation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.ui.shenlun.StaticUbbView;
import com.vallenix.android.question.common.view.MaterialPanel;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.FbScrollView;

import java.util.Locale;

public class QuestionViewFactory {

    /**
     * Same styling as createUbbView, but uses the StaticUbbView subclass.
     */
    public static UbbView createStaticUbbView(Context context) {
        UbbView view = new StaticUbbView(context);
        view.setTextColor(context.getResources().getColor(R.color.question_content_text_color));
        view.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.question_default_text_size));
        return view;
    }

    public static UbbView createUbbView(Context context) {
        UbbView view = new UbbView(context);
        view.setTextColor(context.getResources().getColor(R.color.question_content_text_color));
        view.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.question_default_text_size));
        return view;
    }

    public static TextView createTextView(Context context) {
        TextView view = new TextView(context);
        // The dimension is already in pixels, so the unit is set to PX to avoid scaling it a
        // second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.question_default_text_size)
        );
        view.setTextColor(context.getResources().getColor(R.color.question_content_text_color));
        // Adds a fixed 13sp of extra line spacing, with a multiplier of 1.
        view.setLineSpacing(DensityUtils2.sp(13), 1);
        return view;
    }

    @Nullable
    public static ScrollView findScrollParent(View view) {
        // Starts from the view's parent, so a ScrollView passed in is never returned as its own
        // scroll parent.
        View current = view;
        do {
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
            // Stops at the activity content root or at a parent that is not a View, and returns
            // null there.
            if (current == null || current.getId() == android.R.id.content) {
                return null;
            }
        } while (!(current instanceof ScrollView));
        return (ScrollView) current;
    }

    private static UbbMarkController createQuestionUbb(Activity activity, Question question) {
        // Solutions and exercises use different key patterns, so their marks are stored apart. For
        // example, question id 42 as an exercise gives exercise_42_material.
        return new UbbMarkController(activity, new UbbMarkController.StoredMarkSource(
                String.format(question instanceof Solution ? "%s_material" : "exercise_%s_material", question.id)
        ));
    }

    private static UbbMarkController createMaterialUbb(Activity activity, Question question, long materialId) {
        return new UbbMarkController(activity, new UbbMarkController.StoredMarkSource(
                String.format(Locale.CHINESE, String.format(question instanceof Solution ? "%d_%d_material" : "exercise_%d_%d_material", question.id, materialId))
        ));
    }

    public interface QuestionContentRenderer {
        void renderQuestionContent(LinearLayout rootContainer, View container);
    }

    public interface ContentContainer {
        ViewGroup getContentRoot();

        FbScrollView getScrollView();

        LinearLayout getContentLayout();
    }

    public static class ScrollContentContainer implements ContentContainer {

        /**
         * The scroll view is the content root. The vertical layout inside it holds the question
         * content and has 15dp of bottom padding.
         */
        FbScrollView scrollView;

        LinearLayout contentLayout;

        public ScrollContentContainer(Context ctx) {
            scrollView = new FbScrollView(ctx);
            scrollView.setBackgroundResource(R.color.content_bg);
            contentLayout = new FbLinearLayout(ctx);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setPadding(0, 0, 0, DensityUtils2.dp(15));
            ViewUtils.addViewMatchParent(scrollView, contentLayout);
        }

        @Override
        public ViewGroup getContentRoot() {
            return scrollView;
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

    public interface MaterialViewFactory {

        @NonNull
        default View createMaterialPanel(Context context,
                                         Material material,
                                         @NonNull UbbView.SelectionDelegate listener
        ) {
            MaterialPanel materialPanel = new MaterialPanel(context);
            // The panel calls back with a material to get its content view, and the default builds
            // a static UbbView showing the content.
            materialPanel.setMaterial(material, listener, (m) -> createMaterialContentUbb(context, material, m));
            return materialPanel;
        }

        static UbbView createMaterialContentUbb(Context context, Material material, Material m) {
            UbbView ubbView = QuestionViewFactory.createStaticUbbView(context);
            ubbView.setUbb(material.getContent());
            return ubbView;
        }

        @NonNull
        default UbbView.SelectionDelegate resolveMaterialListener(
                Activity activity,
                Question question, Material material) {
            // A positive material id selects a per-material mark key. An id of zero or less falls
            // back to the question-level key.
            if (material.getId() > 0) {
                return QuestionViewFactory.createMaterialUbb(activity, question, material.id);
            } else {
                return QuestionViewFactory.createQuestionUbb(activity, question);
            }
        }

    }
}
