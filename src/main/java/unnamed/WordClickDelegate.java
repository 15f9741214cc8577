/*
 * Turns a tap on UbbView text into a whole-word pick. It finds the run of word characters around
 * the tapped offset and reports it to the subclass through onWordSelected. Taps that hit no word
 * go to the wrapped listener.
 */
package unnamed;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.vallenix.android.ubb.UbbView;

import java.util.List;

public abstract class WordClickDelegate implements UbbView.ClickListener {

    private UbbView ubbView;
    private UbbView.ClickListener delegate;

    public WordClickDelegate(UbbView ubbView, UbbView.ClickListener delegate) {
        this.ubbView = ubbView;
        this.delegate = delegate;
    }

    @Override
    public boolean performClick(ElementView elementView, int mountOffsetX, int mountOffsetY) {
        Log.i("AAAAA", "UbbView performClick()" + elementView);
        if (elementView instanceof TextRender) {
            TextRender textRender = (TextRender) elementView;
            // The offset is local to this TextRender; WordSelector.getWordAt grows it to the whole
            // word and its local start.
            int offset = textRender.getOffset(mountOffsetX, mountOffsetY);
            Pair<String, Integer> wordInfo = WordSelector.getWordAt(textRender, offset);
            if (wordInfo != null && !TextUtils.isEmpty(wordInfo.first) && wordInfo.second != null) {
                // word click;
                List<Rect> rects = textRender.getRects(wordInfo.second, wordInfo.second + wordInfo.first.length());
                Rect rect = CollectionUtils2.isEmpty(rects) ? null : rects.get(0);
                // Adding the lengths of the TextRenders before this one makes the index count from
                // the start of the whole view's text. rect is null when getRects returns nothing.
                onWordSelected(wordInfo.first, WordSelector.getWordOffset(ubbView, textRender) + wordInfo.second, rect);
                // A word tap is consumed here and never reaches the wrapped listener.
                return true;
            }
        }
        if (delegate != null) {
            return delegate.performClick(elementView, mountOffsetX, mountOffsetY);
        }
        return false;
    }

    public abstract void onWordSelected(String word, int index, Rect wordRect);

}
