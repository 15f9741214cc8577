package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Pair;

import com.vallenix.android.module.recite.keypoints.data.ReciteMode;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds and restyles the blanks of a recite card's text.
 */
public class BlankViewHelper {

    public static ReciteBlankView toBlankView(UbbElement element) {
        return element instanceof ReciteBlankView ? (ReciteBlankView) element : null;
    }

    /** Hands each blank's view on with its index, in the text's order; nothing before the text is laid out. */
    public static void forEachBlank(UbbView ubbView, ValueConsumer<Pair<Integer, ElementView>> consumer) {
        if (ubbView.getDocumentRender() == null) {
            return;
        }
        int index = 0;
        for (BlankRender render : ubbView.getElements(BlankRender.class)) {
            consumer.accept(new Pair<>(index++, render));
        }
    }

    public static Rect getBlankRect(ElementView view) {
        return view == null ? null : view.getBounds();
    }

    /**
     * Shows every blank's answer, the first of those accepted, in the card's mode: remembered in
     * green, forgotten in red, read as plain text.
     */
    public static void renderBlanks(UbbView ubbView, ReciteMode mode, List<String> answers) {
        BlankStyle style = mode == ReciteMode.noted ? BlankStyle.CORRECT
                : mode == ReciteMode.forgot ? BlankStyle.WRONG : BlankStyle.NOP;
        List<ReciteBlankView> blanks = new ArrayList<>();
        forEachBlank(ubbView, matched -> blanks.add((ReciteBlankView) matched.second.getElement()));
        for (int i = 0; i < blanks.size(); i++) {
            String answer = answers != null && i < answers.size() ? answers.get(i) : null;
            blanks.get(i).setText(answer);
            blanks.get(i).setDisplayText(answer);
            blanks.get(i).setStyle(style);
        }
        ubbView.requestLayout();
        ubbView.invalidate();
    }

    /** Shows or hides the keywords (the blanks' words) of a card being read. */
    public static void setKeywordsVisible(UbbView ubbView, Boolean visible) {
        forEachBlank(ubbView, matched -> {
            ReciteBlankView blank = (ReciteBlankView) matched.second.getElement();
            blank.setDisplayText(Boolean.TRUE.equals(visible) ? blank.getText() : null);
        });
        ubbView.requestLayout();
        ubbView.invalidate();
    }

    /** Draws a recite blank inline, with its display text. */
    static class BlankRender extends ElementView {
        private final InlineBlankRenderer delegate;

        BlankRender(UbbView view, ReciteBlankView element) {
            super(view, element);
            delegate = new InlineBlankRenderer(view, element.getShown(), paint);
        }

        @Override
        public List<Rect> getRects() {
            List<Rect> rects = new ArrayList<>();
            rects.add(delegate.getBounds());
            return rects;
        }

        @Override
        public void layout(int startX, int startY, int parentWidth, List<Rect> lastChildren) {
            delegate.layout(startX, startY, parentWidth, lastChildren);
        }

        @Override
        public void draw(Canvas canvas) {
            delegate.draw(canvas);
        }
    }
}
