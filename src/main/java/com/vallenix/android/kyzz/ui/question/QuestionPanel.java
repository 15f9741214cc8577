/*
 * Renders one question as a vertical panel: a colored title bar with title text and an index view,
 * the question body as UBB markup, and, in solution modes, an optional translation section. The
 * host attaches a QuestionPanelDelegate and then calls render, which records the Mode, fills the
 * title bar, builds any translation views and passes the rewritten body to the UBB view. Before
 * display the body goes through fixBlanks, which turns empty underline tags into runs of
 * underscores, and renderContent puts a bracketed label prefix in front of it. Theme and font-size
 * changes are passed on to the title, the body view and each resizable translation child.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import unnamed.ArrayUtils;
import com.vallenix.android.common.util.CharUtils;
import com.vallenix.android.common.util.CollectionUtils;
import unnamed.StringUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Material;
import com.vallenix.android.kyzz.data.NameDesc;
import com.vallenix.android.kyzz.data.Question;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.kyzz.data.TranslationAccessory;
import com.vallenix.android.kyzz.ui.ExpandableUbbView;
import com.vallenix.android.kyzz.ui.FlowLayout;
import com.vallenix.android.kyzz.ui.UniUbbView;
import com.vallenix.android.kyzz.util.AccessoryUtils;
import com.vallenix.android.kyzz.util.QuestionUtils;
import com.vallenix.android.kyzz.util.UniUbbHelper;

import java.util.LinkedList;
import java.util.List;

public class QuestionPanel extends FbLinearLayout implements ITextResizable {
    @ViewId(R.id.container_title)
    private View titleContainer;
    @ViewId(R.id.text_title)
    private TextView titleText;
    @ViewId(R.id.question_index)
    private QuestionIndexView questionIndexView;
    @ViewId(R.id.ubb_content)
    private UniUbbView contentView;
    @ViewId(R.id.container_translation)
    private ViewGroup translationContainer;

    /**
     * Sets the title bar color in render and applyTheme, and gates the translation section, which
     * is built only when this is not QUESTION.
     */
    private Mode mode = Mode.QUESTION;
    private QuestionPanelDelegate delegate;

    /**
     * Callback hooks for the host; only showShortSource must be implemented, and the click hooks
     * do nothing by default.
     */
    public static abstract class QuestionPanelDelegate {
        public void delegate(QuestionPanel questionPanel) {
            // In the code shown, this is the only place the panel's delegate field is set, and
            // renderContent calls showShortSource on it, so a delegate must be attached before
            // render.
            questionPanel.delegate = this;
        }

        public void onVocabularyClicked(NameDesc nameDesc) {
        }

        public void onTranslationFoldClicked() {
        }

        public abstract boolean showShortSource();
    }

    public QuestionPanel(Context context) {
        super(context);
    }

    public QuestionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only ExpandableUbbView children present at call time get the scroll view, so call this after
     * render has added the translation views.
     */
    public void setScrollView(ScrollView scrollView) {
        contentView.setScrollView(scrollView);
        for (int i = 0; i < translationContainer.getChildCount(); i++) {
            View v = translationContainer.getChildAt(i);
            if (v instanceof ExpandableUbbView) {
                ((ExpandableUbbView) v).setScrollView(scrollView);
            }
        }
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated before injection so that the views the @ViewId fields refer to
        // exist in this panel when they are looked up.
        inflater.inflate(R.layout.view_question_panel, this);
        Injector.inject(this, this);
    }

    public void render(int courseId, int exerciseId, Question question, String title, int selectedIndex, int selectedCount, Mode mode,
                       boolean optionalDifficultyQuestion) {
        this.mode = mode;

        titleText.setText(title);
        questionIndexView.render(selectedIndex, selectedCount);
        titleContainer.setBackgroundResource(mode.getColorRes(getContext()));

        renderIfTranslation(courseId, question);
        renderContent(courseId, exerciseId, question, optionalDifficultyQuestion);
    }

    /**
     * Forwards fold clicks from the translation text view to the panel's delegate.
     */
    private ExpandableUbbView.ExpandableUbbViewDelegate expandableUbbViewDelegate = new ExpandableUbbView.ExpandableUbbViewDelegate() {
        @Override
        public void onFoldClicked() {
            delegate.onTranslationFoldClicked();
        }
    };

    /**
     * Builds the translation section only for a QuestionWithSolution whose material carries a
     * translation accessory, and only outside QUESTION mode.
     */
    private void renderIfTranslation(int courseId, Question question) {
        if (!(question instanceof QuestionWithSolution)) {
            return;
        }
        QuestionWithSolution q = ((QuestionWithSolution) question);
        // Counts the views added here; each one is inserted at this index, so the vocabulary view
        // goes first and the translation text second, both ahead of any children the container
        // already holds.
        int elements = 0;
        TranslationAccessory ta = null;
        Material material = q.getMaterial();
        if (material != null) {
            ta = AccessoryUtils.findFirstTranslationAccessory(material.getAccessories());
        }

        if (null != ta && mode != Mode.QUESTION) {
            NameDesc[] nds = AccessoryUtils.getCoreVocabulary(ta);
            // The vocabulary flow view is added only when the accessory yields a non-empty core
            // vocabulary array; taps on its items reach the delegate only if one is set.
            if (!ArrayUtils.isEmpty(nds)) {
                SolutionSectionNameDescFlowView solutionSectionNameDescFlowView = new SolutionSectionNameDescFlowView(getContext());
                solutionSectionNameDescFlowView.setDelegate(new FlowLayout.FlowLayoutDelegate<NameDesc>() {
                    @Override
                    public void onItemClick(NameDesc vocabulary) {
                        if (null != delegate) {
                            delegate.onVocabularyClicked(vocabulary);
                        }
                    }
                });
                solutionSectionNameDescFlowView.render(courseId, ((QuestionWithSolution) question).getExerciseId(),
                        question.getId(), "核心词汇", nds);
                translationContainer.addView(solutionSectionNameDescFlowView, elements++);
            }
            // Blank translation text adds no view, so the section can hold vocabulary only, text
            // only, both, or nothing.
            if (StringUtils.isNotBlank(ta.getTranslation())) {
                ExpandableUbbView transView = new ExpandableUbbView(getContext());
                transView.render(courseId, ta.getTranslation());
                translationContainer.addView(transView, elements++);
                expandableUbbViewDelegate.delegate(transView);
            }
        }
        // The container is made visible only when at least one view was added here; this method
        // never hides it.
        if (elements > 0) {
            translationContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Labels are pushed onto the front of the list, so when all three apply the final order is the
     * optional-question label, then the type string, then the short source.
     */
    public void renderContent(int courseId, int exerciseId, Question question,
                              boolean optionalDifficultyQuestion) {
        String content = question.getContent();

        content = fixBlanks(content);

        List<String> prefixes = new LinkedList<String>();
        // The short source is used only when the delegate asks for it and the question has a
        // non-empty one.
        if (delegate.showShortSource() && !TextUtils.isEmpty(question.getShortSource())) {
            prefixes.add(0, question.getShortSource());
        }
        if (QuestionUtils.showQuestionType(question.getType())) {
            prefixes.add(0, QuestionUtils.getTypeString(question.getType()));
        }
        if (optionalDifficultyQuestion) {
            prefixes.add(0, "选做题");
        }

        StringBuilder prefixBuilder = new StringBuilder();
        // With no labels the body goes on with only fixBlanks applied; otherwise the labels,
        // joined by single spaces and wrapped in parentheses inside an em tag, are inserted ahead
        // of the content by UniUbbHelper.
        if (prefixes.size() > 0) {
            prefixBuilder.append("[em=@2131230969]");
            prefixBuilder.append("(");
            prefixBuilder.append(CollectionUtils.join(prefixes.toArray(new String[0]), " "));
            prefixBuilder.append(")");
            prefixBuilder.append("[/em] ");

            content = UniUbbHelper.insertBefore(content, prefixBuilder.toString());
        }

        contentView.render(courseId, exerciseId, question.getId(), content);
    }

    /**
     * Renders the body the same way renderContent does, but with no label prefix.
     */
    public void renderLockScreenContent(int courseId, int exerciseId, Question question) {
        String content = question.getContent();

        content = fixBlanks(content);
        contentView.render(courseId, exerciseId, question.getId(), content);
    }

    /**
     * Replaces each [u]...[/u] pair that holds only CharUtils.isSpace characters with one
     * underscore per counted blank, and keeps any other [u] tag as written. For example, "A[u]
     * [/u]B" becomes "A__B", while "[u][/u]" is removed outright. Blank input returns an empty
     * string, and input in which no pair is replaced comes back unchanged.
     */
    private String fixBlanks(String content){
        if (StringUtils.isBlank(content)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        final String BLANK_PRE_TAG = "[u]";
        final String BLANK_POST_TAG = "[/u]";

        int ubbStart = 0, ubbEnd = ubbStart;
        int stringCopyStart = 0;
        boolean appended = false;
        // Each search resumes at stringCopyStart, just past the last tag handled, so text that has
        // already been copied is never scanned again.
        for (ubbStart = content.indexOf(BLANK_PRE_TAG); ubbStart != -1; ubbStart = content.indexOf(BLANK_PRE_TAG, stringCopyStart)) {
            // 把ubb tag之前的内容添加到结果中
            sb.append(content.substring(stringCopyStart, ubbStart));

            ubbEnd = ubbStart + BLANK_PRE_TAG.length();
            // 统计标签内的空白数，全角空白计两个
            int blankCount = 0;
            while (CharUtils.isSpace(content.charAt(ubbEnd))) {
                ++blankCount;
                if (CharUtils.isTwoByteSpace(content.charAt(ubbEnd))) {
                    ++blankCount;
                }
                ubbEnd++;
            }
            // The closing tag must start exactly where the run of blanks ends, so "[u] x[/u]" does
            // not count as a blank.
            if (content.indexOf(BLANK_POST_TAG, ubbEnd) == ubbEnd) {
                appended = true;
                for (int i = 0; i < blankCount; i++) {
                    sb.append("_");
                }
                stringCopyStart = ubbEnd + BLANK_POST_TAG.length();
            } else {
                // Not a blank: the opening tag and its spaces are copied verbatim, and scanning
                // goes on after them.
                sb.append(content.substring(ubbStart, ubbEnd));
                stringCopyStart = ubbEnd;
            }
        }
        // The builder's output is used only if some pair was replaced; otherwise the original
        // string is returned.
        if (appended) {
            sb.append(content.substring(stringCopyStart));
            content = sb.toString();
        }
        return content;
    }

    /**
     * Hides the whole title bar, both the title text and the index view.
     */
    public void hideIndexView() {
        titleContainer.setVisibility(View.GONE);
    }

    public UniUbbView getUbbView() {
        return contentView;
    }

    @Override
    public void applyTheme() {
        getThemePlugin().applyTextColor(titleText, R.color.text_question_title);
        // render may have stored a null mode, so the title color is reapplied only when a mode is
        // set.
        if (mode != null) {
            titleContainer.setBackgroundResource(mode.getColorRes(getContext()));
        }
        if (contentView != null) {
            contentView.applyTheme();
        }
    }

    @Override
    public void adjustFontSize(int realSizeDiff) {
        // Each resizable child of the translation container follows the font change along with the
        // body.
        for (int i = 0; i < translationContainer.getChildCount(); i++) {
            View v = translationContainer.getChildAt(i);
            if (v instanceof ITextResizable) {
                ((ITextResizable) v).adjustFontSize(realSizeDiff);
            }
        }

        if (contentView != null) {
            contentView.adjustFontSize(realSizeDiff);
        }
    }

    /**
     * Title bar color for each display state; the stored id is passed through
     * ThemeUtils.processColorResId with the given context each time it is looked up, rather than
     * being returned directly.
     */
    public static enum Mode {
        QUESTION(R.color.bg_question_title_default),
        SOLUTION(R.color.bg_solution_title_default),
        SOLUTION_WRONG(R.color.bg_solution_title_wrong),
        SOLUTION_RIGHT(R.color.bg_solution_title_right),
        ;

        private final int colorId;

        private Mode(int colorId) {
            this.colorId = colorId;
        }

        public int getColorRes(Context context) {
            return ThemeUtils.processColorResId(context, colorId);
        }
    }
}
