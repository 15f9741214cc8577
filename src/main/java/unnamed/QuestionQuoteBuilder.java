/*
 * Adds two views to a question's layout: an optional quote taken from the question's accessory of
 * type 107, and the question's description panel. show() adds the quote first, so it appears above
 * the panel. addQuote and addDescPanel apply the shared margins; addQuoteView and attachDescPanel
 * only build the view and pass it to a caller-supplied attacher, which must add it to the layout.
 * Every method returns the builder so calls can be chained.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.StepQuoteAccessory;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.ubb.UbbView;

/**
 * 题目/解析 引用的样式
 * 样式统一
 */
public class QuestionQuoteBuilder {
    private final Question question;
    private final ExerciseDataSource2 callback;

    @Deprecated
    public QuestionQuoteBuilder(Question question, ExerciseDataSource2 callback) {
        this.question = question;
        this.callback = callback;
    }

    /**
     * The order of the calls decides the order of the views: the quote and its divider come before
     * the description panel.
     */
    public static void show(Fragment fragment, LinearLayout parent, Question question, ExerciseDataSource2 dataSource) {
        new QuestionQuoteBuilder(question, dataSource)
                .addQuote(parent)
                .addDescPanel(parent, fragment);
    }

    public QuestionQuoteBuilder addDescPanel(ViewGroup parent, Fragment fragment) {
        return attachDescPanel(parent, fragment, descPanel -> styleDescPanel(parent, descPanel));
    }

    private static void styleDescPanel(ViewGroup parent, QuestionDescPanel descPanel) {
        int textLineSpacingExtra = DensityUtils.dp2px(10);
        int padding = DensityUtils.dp2px(15);
        ViewUtils.addViewMatchWidth(parent, descPanel);
        // The panel gets 20 dp side margins and a 15 dp top margin, with no bottom margin.
        ViewUtils.setMargins(descPanel, DensityUtils.dp2px(20), padding, DensityUtils.dp2px(20), 0);
    }

    public QuestionQuoteBuilder attachDescPanel(ViewGroup parent, Fragment fragment, ValueConsumer<QuestionDescPanel> attacher) {
        // The mark controller stores marks under a key derived from the question id, so marks are
        // kept separately for each question.
        UbbMarkController markController = new UbbMarkController(ContextUtils2.findActivity(parent),
                new UbbMarkController.StoredMarkSource(QuestionDescPanel.getExerciseDescKey(question.id)));
        QuestionDescPanel questionDescPanel = new QuestionDescPanel(ContextUtils2.findActivity(parent));
        QuestionDescHelper.fromFragment(fragment).bindPanel(questionDescPanel, question);
        questionDescPanel.showQuestion(question, markController, QuestionViewFactory.findScrollParent(parent));

        // The panel is not added to parent here; the attacher decides where it goes.
        attacher.accept(questionDescPanel);
        return this;
    }

    public QuestionQuoteBuilder addQuote(ViewGroup parent) {
        return addQuoteView(parent, ubbView -> styleQuoteView(parent, ubbView));
    }

    private static void styleQuoteView(ViewGroup parent, UbbView ubbView) {
        // Null means the question has no quote, so neither the quote nor its divider is added.
        if (ubbView == null) return;

        int marginTop = DensityUtils.dp2px(10);
        int padding = DensityUtils.dp2px(15);

        ViewUtils.addViewMatchWidth(parent, ubbView);
        // 15 dp side margins and a 10 dp top margin; the divider below reuses the same 10 dp as
        // its top margin.
        ViewUtils.setMargins(ubbView, padding, marginTop, padding, 0);

        // 引用下方的分隔线
        View quoteBorder = new View(parent.getContext());
        // A full-width line of height 1, placed 10 dp under the quote.
        quoteBorder.setBackgroundColor(0xFFD5D9E0);
        ViewUtils.addViewMatchWidth(parent, quoteBorder);
        ViewUtils.setHeight(quoteBorder, 1);
        ViewUtils.setMargins(quoteBorder, 0, marginTop, 0, 0);
    }

    public QuestionQuoteBuilder addQuoteView(ViewGroup parent, ValueConsumer<UbbView> attacher) {
        // The accessory found for type 107 is cast directly to StepQuoteAccessory.
        StepQuoteAccessory strategyQuoteAccessory =
                (StepQuoteAccessory) AccessoryUtils.findAccessoryByType(question.getAccessories(), 107);
        // A missing accessory or empty content passes null to the attacher, so every attacher has
        // to accept null.
        if (strategyQuoteAccessory != null && !TextUtils.isEmpty(strategyQuoteAccessory.content)) {
            UbbView ubbView = QuestionViewFactory.createUbbView(parent.getContext());
            ubbView.setUbb(strategyQuoteAccessory.content);
            ubbView.setTextColor(0xFFA4A8B4);
            ubbView.setTextSize(DensityUtils.sp2px(15));
            ubbView.setLineSpacing(DensityUtils.dp2px(6));
            ubbView.setScrollView(QuestionViewFactory.findScrollParent(parent));

            attacher.accept(ubbView);

        } else {
            attacher.accept(null);
        }
        return this;
    }
}
