/*
 * Renders a question's text as UBB rich text in a UbbView, with a rounded badge naming the
 * question type placed before it. renderUbb wraps the title in a custom questionType tag inserted
 * after the leading paragraphs. The parser maps that tag to element type -2 and a QuestionTypeTag,
 * and the view factory draws the tag with QuestionTypeLabelRenderer. An optional header UbbView
 * can be added above the content.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.OptionSubAccessory;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.UbbView.SelectionDelegate;

import java.util.Collections;
import java.util.List;

import unnamed.AccessoryUtils;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ElementFactory;
import unnamed.ElementTree;
import unnamed.ElementView;
import unnamed.ElementViewFactory;
import unnamed.FontMetricsUtils;
import unnamed.QuestionTypes;
import unnamed.QuestionViewFactory;
import unnamed.RenderedDocumentBuilder;
import unnamed.SelectInfo;
import unnamed.TextIndexed;
import unnamed.TextStyle;
import unnamed.UbbElement;
import unnamed.UbbMarkController;
import unnamed.UbbParser;
import unnamed.UbbParserHandler;
import unnamed.UbbTags;
import unnamed.UbbUtils;
import unnamed.ViewUtils;

public class QuestionDescPanel extends LinearLayout {

    private UbbView ubbView;
    /**
     * Null until setHeaderUbb first runs.
     */
    private UbbView headerView;

    public QuestionDescPanel(Context context) {
        this(context, null);
    }

    public QuestionDescPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionDescPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ubbView = QuestionViewFactory.createUbbView(context);
        ViewUtils.addViewMatchWidth(this, ubbView);
    }

    public QuestionDescPanel setTextSize(int textSize) {
        if (ubbView != null) {
            ubbView.setTextSize(textSize);
        }
        return this;
    }

    /**
     * Exercise id 42 gives "exercise_42_desc"; getDescKey gives "42_desc".
     */
    public static String getExerciseDescKey(long exerciseId) {
        return String.format("exercise_%s_desc", exerciseId);
    }

    public static String getDescKey(long exerciseId) {
        return String.format("%s_desc", exerciseId);
    }

    public void showQuestion(Question question, SelectionDelegate delegate, ScrollView scrollView) {
        // When the question has an accessory of type 103, its name replaces the type name as the
        // badge title.
        OptionSubAccessory optionSubAccessory = (OptionSubAccessory) AccessoryUtils.findAccessoryByType(question.getAccessories(),
                103);

        String title = null == optionSubAccessory ? QuestionTypes.getTypeName(question.getType()) : optionSubAccessory.getName();
        showContent(title, question.content, delegate, scrollView);
    }

    public void showByType(int type, String content, SelectionDelegate delegate, ScrollView scrollView) {
        showContent(QuestionTypes.getTypeName(type),content, delegate, scrollView);
    }

    public void showContent(String type, String question, SelectionDelegate delegate, ScrollView scrollView) {
        // Empty content clears the view and returns before the delegate, scroll view and marks are
        // applied.
        if (CollectionUtils2.isEmpty(question)) {
            ubbView.setUbb("");
            return;
        }
        renderUbb(question, type);
        // Text selection is enabled only when a delegate is supplied.
        ubbView.setSelectable(delegate != null);
        ubbView.setDelegate(delegate);
        ubbView.setScrollView(scrollView);

        // A delegate that is also a UbbMarkController supplies the existing marks to show over the
        // text.
        if (delegate != null && delegate instanceof UbbMarkController) {
            UbbMarkController markDelegate = (UbbMarkController) delegate;
            if (markDelegate.getMarkSource() != null) {
                ubbView.setMarkList(markDelegate.getMarkSource().getMarks());
            }
        }
    }

    public void setHeaderUbb(String header) {
        // Created on first use, inserted at index 0 so it sits above the content, with a 15dp gap
        // below; later calls only replace its UBB.
        if (headerView == null) {
            setOrientation(VERTICAL);
            headerView = QuestionViewFactory.createUbbView(getContext());
            addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            ViewUtils.setMargins(headerView, 0, 0, 0, DensityUtils2.dp2px(15));
            headerView.setTextSize(DensityUtils2.sp2px(15));
        }
        headerView.setUbb(header);
    }

    public UbbView getUbbView() {
        return ubbView;
    }

    private void renderUbb(String ubbContent, String questionType) {
        // An empty type adds no badge. A title T becomes "[questionType] T [/questionType]",
        // inserted after the leading paragraphs.
        String content = CollectionUtils2.isNotEmpty(questionType)
                ? UbbUtils.insertAfterLeadingParagraphs(ubbContent,
                String.format("[questionType] %s [/questionType]", questionType)) : ubbContent;
        // The element factory and the tag resolver must both know type -2: the resolver maps the
        // tag name to -2 and back, and the factory turns -2 into a QuestionTypeTag; every other
        // type falls through to the defaults.
        UbbParser parser = new UbbParser();
        // -2 is the custom element type of the question type label
        ElementTree tree = parser.parse(content, new UbbParserHandler(new ElementFactory() {
            @Override
            public UbbElement createElement(int type, String content, TextStyle currentStyle) {
                switch (type) {
                    case -2:
                        return new QuestionTypeTag();
                }
                return ElementFactory.super.createElement(type, content, currentStyle);
            }

            @Override
            public UbbTags.TagResolver getDefaultStyle() {
                final UbbTags.TagResolver defaultStyle = ElementFactory.super.getDefaultStyle();
                return new UbbTags.TagResolver() {
                    @Override
                    public int typeOf(String tagName) {
                        if (TextUtils.equals(tagName, "questionType")) {
                            return -2;
                        }
                        return defaultStyle.typeOf(tagName);
                    }

                    @Override
                    public String nameOf(int type) {
                        switch (type) {
                            case -2:
                                return "questionType";
                        }
                        return defaultStyle.nameOf(type);
                    }
                };
            }
        }));
        // Only QuestionTypeTag elements get the badge renderer; all others use the default views.
        ubbView.setUbb(tree, new RenderedDocumentBuilder(ubbView, new ElementViewFactory() {
            @Override
            public ElementView createView(UbbView forView, UbbElement element) {
                if (element instanceof QuestionTypeTag) {
                    return new QuestionTypeLabelRenderer(forView, element);
                }
                return ElementViewFactory.super.createView(forView, element);
            }
        }));
    }

    /**
     * Draws the type badge. It counts the label's characters toward text length but returns no
     * rects, text or positions, so the badge cannot be selected or hit-tested.
     */
    static class QuestionTypeLabelRenderer extends ElementView implements TextIndexed {

        private final Paint paint2;
        private final Rect rect;
        private final RectF rectF;
        private final Paint.FontMetrics fontMetrics;

        public QuestionTypeLabelRenderer(UbbView forView, UbbElement element) {
            super(forView, element);
            paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            rect = new Rect();
            rectF = new RectF();
            fontMetrics = new Paint.FontMetrics();
        }

        @Override
        public List<Rect> getRects() {
            return Collections.singletonList(rect);
        }

        @Override
        public void layout(int x, int y, int width, List<Rect> lineBreaks) {
            // Reserves a 45sp-tall box from x to the given width and ignores lineBreaks, so the
            // badge takes a line of its own.
            rect.top = y;
            rect.left = x;
            rect.bottom = y + DensityUtils2.sp2px(45);
            rect.right = width;
        }

        @Override
        public void draw(Canvas canvas) {
            // The height of one body line plus line spacing is the band the badge is centered in
            // vertically.
            paint2.setTextSize(view.getTextSize());
            paint2.getFontMetrics(fontMetrics);
            int height = FontMetricsUtils.getLineHeight(fontMetrics) + view.getLineSpacing();
            paint2.setTextSize(DensityUtils2.sp2px(12));
            paint2.getFontMetrics(fontMetrics);
            // The badge is one 12sp line plus 6dp tall, and the text width plus 4dp on each side
            // wide. Example: 60px of text at a density of 3 gives 60 + 24 = 84px.
            float h = FontMetricsUtils.getLineHeight(fontMetrics) + DensityUtils2.dp2px(6);
            float w = paint2.measureText(element.getText());
            rectF.left = rect.left;

            rectF.right = rect.left + w + DensityUtils2.dp2px(4) * 2;
            rectF.top = rect.top + (height - h) / 2;
            rectF.bottom = rect.top + (height + h) / 2;

            paint2.setColor(view.getResources().getColor(R.color.question_type_bg));
            canvas.drawRoundRect(rectF, DensityUtils2.dp2px(4), DensityUtils2.dp2px(4), paint2);
            paint2.setColor(view.getResources().getColor(R.color.fb_blue));
            paint2.getFontMetrics(fontMetrics);
            // Text is centered horizontally, and its baseline sits 3dp plus the font's bottom
            // extent above the badge's bottom edge.
            canvas.drawText(element.getText(),
                    rectF.left + (rectF.width() - w) / 2,
                    rectF.bottom - DensityUtils2.dp2px(3) - fontMetrics.bottom,
                    paint2);
        }

        @Override
        public int getLength() {
            return element.getText().length();
        }

        @Override
        public List<Rect> getRects(int start, int end) {
            return Collections.emptyList();
        }

        @Override
        public boolean containsPoint(int x, int y) {
            return false;
        }

        @Override
        public String getText(int start, int end) {
            return "";
        }

        @Override
        public SelectInfo getPosition(int x, int y) {
            return null;
        }

        @Override
        public int getOffset(int x, int y) {
            return 0;
        }
    }

    /**
     * A marker element whose class alone selects the badge renderer; its private constructor
     * limits creation to the enclosing class.
     */
    static class QuestionTypeTag extends UbbElement {

        private QuestionTypeTag() {}
    }
}
