/*
 * Finds word bounds in UbbView text, where a word is a run of ASCII letters, digits, apostrophes,
 * hyphens and the ideographic comma. getWordAt works on one text render's string, and
 * getWordOffset turns a local position into one across the whole view. expandSelection grows a
 * live selection by probing it one character at a time.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.vallenix.android.ubb.UbbView;

import java.util.List;

public class WordSelector {

    static Pair<String, Integer> getWordAt(TextRender rendder, int offset) {
        String text = rendder.getText();
        if (TextUtils.isEmpty(text) || offset < 0 || offset >= text.length() || !isWordChar(text.charAt(offset))) {
            return null;
        } else {
            StringBuilder word = new StringBuilder();
            word.append(text.charAt(offset));
            int preOffset = offset - 1;
            while (preOffset >= 0 && isWordChar(text.charAt(preOffset))) {
                word.insert(0, text.charAt(preOffset));
                preOffset--;
            }
            int wordOffset = preOffset + 1;
            int nextOffset = offset + 1;
            while (nextOffset < text.length() && isWordChar(text.charAt(nextOffset))) {
                word.append(text.charAt(nextOffset));
                nextOffset++;
            }
            return new Pair<>(word.toString(), wordOffset);
        }
    }

    static int getWordOffset(UbbView ubbView, TextRender textRender) {
        if (ubbView == null || textRender == null) {
            return 0;
        }
        List<TextRender> textRenders = ubbView.getElements(TextRender.class);
        if (CollectionUtils2.isEmpty(textRenders)) {
            return 0;
        }
        int wordOffset = 0;
        // Sums the lengths of the renders before the target, in getElements order and matched by
        // identity: renders "Hello" and "big" before it give 8. If the target is not found, the
        // total of all lengths is returned.
        for (TextRender text : textRenders) {
            if (text == textRender) {
                break;
            } else if (CollectionUtils2.isNotEmpty(text.getText())) {
                wordOffset += text.getText().length();
            }
        }
        return wordOffset;
    }

    public static void expandSelection(UbbView ubbView, SelectInfo selectInfo) {
        String selectedText = ubbView.getSelectText();
        if (TextUtils.isEmpty(selectedText)) {
            return;
        }
        int selectionStart = selectInfo.start;
        int selectionEnd = selectInfo.end;
        int minStart = selectionStart;
        int maxEnd = selectionEnd;
        StringBuilder word = new StringBuilder(selectedText);
        String headChar = selectedText.substring(0, 1);
        // Each step selects the single character before minStart and reads it back, so the view's
        // selection changes as a side effect. The loop stops at index 0 or on the first non-word
        // character read.
        while (CollectionUtils2.isNotEmpty(headChar) && isWordChar(headChar.charAt(0)) && minStart > 0) {
            minStart--;
            ubbView.setSelectIndex(minStart, minStart + 1);
            headChar = ubbView.getSelectText();
            word.insert(0, headChar);
        }
        // That last character is not part of the word, so the start moves one place right again.
        // This also runs when the selection itself begins with a non-word character.
        if (word.length() > 0 && CollectionUtils2.isNotEmpty(headChar) && !isWordChar(headChar.charAt(0))) {
            word.delete(0, 1);
            minStart++;
        }

        String tailChar = selectedText.substring(selectedText.length() - 1, selectedText.length());
        // The same probe runs to the right and ends when a non-word character or empty text is
        // read; the step-back below undoes the overshoot. Example: in "a cat ran", selecting 3..4
        // grows to 2..5, "cat".
        while (CollectionUtils2.isNotEmpty(tailChar) && isWordChar(tailChar.charAt(0))) {
            ubbView.setSelectIndex(maxEnd, maxEnd + 1);
            tailChar = ubbView.getSelectText();
            word.append(tailChar);
            maxEnd++;
        }
        if (word.length() > 0 && CollectionUtils2.isNotEmpty(tailChar) && !isWordChar(tailChar.charAt(0))) {
            word.delete(word.length() - 1, word.length());
            maxEnd--;
        }

        // Bounds that cross restore the original selection.
        if (minStart > maxEnd) {
            ubbView.setSelectIndex(selectionStart, selectionEnd);
        } else {
            ubbView.setSelectIndex(minStart, maxEnd);
        }

        // Copies the view's final selection back into selectInfo, which callers read after this
        // returns.
        SelectInfo selectInfo1 = ubbView.getSelectInfo();
        selectInfo.start = selectInfo1.start;
        selectInfo.end = selectInfo1.end;
    }

    static boolean isWordChar(char c) {
        return String.valueOf(c).matches("[A-Za-z’0-9、\\-']");
    }

}
