/*
 * Looks up the text element under a UbbView's current selection and checks whether that text
 * carries audio.
 */
package unnamed;

import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.List;

public class SelectionUtils {

    public static TextRender findSelectedWord(UbbView ubbView) {
        List<Rect> rects = ubbView.getDocumentRender().getSelectionRects(ubbView.getSelectInfo());
        // Only the top-left corner of the first selection rectangle is hit-tested; with no
        // rectangles, or a non-text element there, the result is null.
        ElementView elementView = CollectionUtils2.isNotEmpty(rects) ? ubbView.getDocumentRender().findElementAt(rects.get(0).left, rects.get(0).top) : null;
        if (elementView instanceof TextRender) {
            return (TextRender) elementView;
        } else {
            return null;
        }
    }

    public static boolean isAudioAvailable(TextRender textRender) {
        // A null render or a non-TextElement element yields false before any attributes are read.
        if (textRender == null || !(textRender.getElement() instanceof TextElement)) {
            return false;
        }
        return ((TextElement) textRender.getElement()).getTextAttributes().isAudio();
    }

}
