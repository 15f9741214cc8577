/*
 * These tests run the UBB rendering classes under Robolectric with native graphics, so text
 * measurement gives real pixel widths. The first builds an FUbbView, sets text size and line
 * space, and measures and lays it out 400px wide. It then checks the paragraph views it creates,
 * how a long Chinese paragraph wraps, the gap between paragraphs and hit-testing inside a text
 * span. The other tests call FUbbParser.parse or FParagraph.layout directly, with no view
 * involved.
 */
package com.vallenix.android.common.ubb;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Pair;
import android.view.View;

import com.vallenix.android.common.ubb.renderer.FGlyph;
import com.vallenix.android.common.ubb.renderer.FLine;
import com.vallenix.android.common.ubb.renderer.FParagraph;
import com.vallenix.android.common.ubb.renderer.FTextSpan;
import com.vallenix.android.common.ubb.renderer.FUbbParser;
import com.vallenix.android.common.ubb.renderer.FUrlSpan;
import com.vallenix.android.common.ubb.renderer.UbbConst;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;
import com.vallenix.android.common.ubb.view.FUbbView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** UBB text rendered through the engine lays out to the expected paragraphs, lines and positions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FUbbViewLayoutTest {

    @Test
    public void ubbTextLaysOutToLinesAndPositions() {
        // The anonymous subclass overrides the image, formula and label hooks to return null,
        // which is enough here because the markup uses none of them.
        FUbbView view = new FUbbView(RuntimeEnvironment.getApplication()) {
            @Override
            protected String getImageUrl(String imageId, int width, int height) {
                return null;
            }

            @Override
            protected String getFormulaUrl(String latex, int fontSize) {
                return null;
            }

            @Override
            protected Bitmap drawLabel(String label, int backgroundResourceId) {
                return null;
            }
        };
        String chinese = "天地玄黄宇宙洪荒日月盈昃辰宿列张寒来暑往秋收冬藏闰余成岁律吕调阳";
        view.setTextSize(40);
        view.setLineSpace(12);
        view.setUbb("[p]Hello [b]world[/b][/p][p]" + chinese + "[/p]");
        // Rendering comes before measuring. The measure pass fixes the width at exactly 400px and
        // leaves the height unbounded, so the laid-out height is whatever the content needs.
        view.render(null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 400, view.getMeasuredHeight());

        // Each [p] block becomes its own child view. In the first one, "Hello " and the bold
        // "world" are two glyphs on one line, and 11 blocks match the 6 + 5 characters of "Hello
        // world".
        assertEquals(2, view.getChildCount());
        FParagraph first = ((FUbbParagraphView) view.getChildAt(0)).getParagraph();
        assertEquals(1, first.getLines().size());
        assertEquals(2, first.getLines().get(0).getGlyphs().size());
        assertEquals(11, first.getBlockNum());

        // The Chinese paragraph breaks between characters, as many on a line as fit in 400px.
        FParagraph second = ((FUbbParagraphView) view.getChildAt(1)).getParagraph();
        // perLine is how many characters the first piece of the first line holds, and charWidth is
        // the width of its first character.
        FTextSpan firstPiece = (FTextSpan) second.getLines().get(0).getGlyphs().get(0);
        float charWidth = firstPiece.getTextOffsetAndWidth(0).second;
        int perLine = firstPiece.getBlockNum();
        assertTrue(perLine > 1 && perLine < chinese.length());
        // Adding one more character would pass the usable width (400 minus both indents), so the
        // first line is full rather than broken early.
        assertTrue(firstPiece.getBounds().getWidth() + charWidth > 400 - UbbConst.DEFAULT_INDENT_BEFORE - UbbConst.DEFAULT_INDENT_AFTER);
        // This is ceiling division. For example, the 32 characters at 10 per line give (32 + 9) /
        // 10 = 4 lines.
        assertEquals((chinese.length() + perLine - 1) / perLine, second.getLines().size());
        StringBuilder text = new StringBuilder();
        for (FLine line : second.getLines()) {
            assertTrue(line.getBounds().getWidth() <= 400);
            for (FGlyph glyph : line.getGlyphs()) {
                text.append(((FTextSpan) glyph).getText());
            }
        }
        // Joining every span's text across all lines must give back the paragraph unchanged, so
        // wrapping neither drops nor repeats a character.
        assertEquals(chinese, text.toString());

        // Each paragraph sits one line space under the one before.
        assertEquals(12 + view.getChildAt(0).getHeight() + 12, view.getChildAt(1).getTop());

        // A point in the middle of the third character hits that character.
        FTextSpan hello = (FTextSpan) first.getLines().get(0).getGlyphs().get(0);
        // Index 2 is the first "l" of "Hello". Probing at the middle of its width must return
        // index 2 with the same start offset.
        Pair<Float, Float> offsetAndWidth = hello.getTextOffsetAndWidth(2);
        Pair<Integer, Pair<Float, Float>> hit = hello.getTextIndexAndTextOffsetAndWidth(offsetAndWidth.first + offsetAndWidth.second / 2);
        assertEquals(2, (int) hit.first);
        assertEquals(offsetAndWidth.first, hit.second.first);
    }

    @Test
    public void closingTagInCapitalsEndsItsText() {
        // The link text is capitalised in both its opening and closing tags.
        List<FGlyph> glyphs = FUbbParser.parse("[p]See [URL=http://a.cn]this[/URL] and more[/p]")
                .get(0).getElements();

        // Three glyphs means the text after [/URL] was split off as its own plain span instead of
        // staying inside the link.
        assertEquals(3, glyphs.size());
        assertEquals("this", ((FUrlSpan) glyphs.get(1)).getText());
        assertEquals(" and more", ((FTextSpan) glyphs.get(2)).getText());
    }

    @Test
    public void emptyColourKeepsTheText() {
        // An empty colour value still yields a text span with the enclosed text, and its colour
        // reads as 0.
        List<FGlyph> glyphs = FUbbParser.parse("[p][color=]red[/color][/p]").get(0).getElements();

        assertEquals("red", ((FTextSpan) glyphs.get(0)).getText());
        assertEquals(0, ((FTextSpan) glyphs.get(0)).getColor());
    }

    @Test
    public void lineBrokenAtASpaceStartsFlush() {
        Paint paint = new Paint();
        paint.setTextSize(40);
        FTextSpan word = new FTextSpan("aaaa", false, false, false, 0);
        word.measure(paint);
        FTextSpan space = new FTextSpan(" ", false, false, false, 0);
        space.measure(paint);
        // "aaaa" fits, the space after it does not.
        float width = UbbConst.DEFAULT_INDENT_BEFORE + word.getBounds().getWidth()
                + space.getBounds().getWidth() / 2 + UbbConst.DEFAULT_INDENT_AFTER;
        // A single span holding both words, laid out at the width computed above, has to be split
        // at the space.
        FParagraph paragraph = new FParagraph();
        paragraph.addElement(new FTextSpan("aaaa bbbb", false, false, false, 0));

        paragraph.layout(paint, width);

        // The second line starts at "bbbb" with no leading space.
        assertEquals(2, paragraph.getLines().size());
        assertEquals("bbbb", ((FTextSpan) paragraph.getLines().get(1).getGlyphs().get(0)).getText());
        // Every character stays on a line, so block positions still count through the lines.
        assertEquals("aaaa ", ((FTextSpan) paragraph.getLines().get(0).getGlyphs().get(0)).getText());
    }
}
