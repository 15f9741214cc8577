/*
 * A UbbView selection delegate that turns a finished selection into a single word pick for
 * onWordClick; the mark callbacks do nothing.
 */
package unnamed;

import android.graphics.Rect;

import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.UbbView;

import java.util.List;

public abstract class WordSelectionDelegate implements UbbView.SelectionDelegate {

    @Override
    public void onSelectionStart(UbbView ubbView) {
    }

    @Override
    public void onSelectionChanged(UbbView ubbView, SelectInfo selectInfo, List<Rect> rects) {
        if (selectInfo == null) {
            return;
        }
        // Once the gesture is over, the selection grows to whole-word bounds and is set on the
        // view, and its screen rectangles are read again for the new range.
        if (!ubbView.isSelecting()) {
            WordSelector.expandSelection(ubbView, selectInfo);
            ubbView.setSelectIndex(selectInfo.start, selectInfo.end);
            rects = ubbView.getSelectRectOnScreen();
        }
        if (!ubbView.isSelecting() && CollectionUtils2.isNotEmpty(rects)) {
            String word = ubbView.getSelectText();
            Rect rect = rects.get(0);
            // offset is the expanded start, and the TextRender is found from the new selection's
            // first rectangle.
            onWordClick(ubbView, word, selectInfo.start, rect, SelectionUtils.findSelectedWord(ubbView));
        }
        // Runs on every non-null call, even while the user is still selecting, so no selection
        // stays highlighted.
        ubbView.clearSelection();
    }


    public abstract void onWordClick(UbbView ubbView, String word, int offset, Rect rect, TextRender textRender);

    @Override
    public void onMarkClick(UbbView ubbView, MarkInfo markInfo, List<Rect> list) {
    }

    @Override
    public void onMarkLongPress(UbbView ubbView, MarkInfo markInfo, List<Rect> list) {

    }

}
