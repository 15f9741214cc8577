/*
 * Caps an input field's text at maxLength chars, cutting typed or pasted text to what fits, with a
 * short toast when nothing fits.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.blankj.utilcode.util.ToastUtils;

public class MaxLengthFilter implements InputFilter {

    private int maxLength;
    private String overflowMessage;

    public MaxLengthFilter() {
        this.maxLength = Integer.MAX_VALUE;
        overflowMessage = "字数超过限制";
    }

    public MaxLengthFilter(int maxLength, String overflowMessage) {
        this.maxLength = maxLength;
        this.overflowMessage = overflowMessage;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // keep is the room left once the replaced range is removed; e.g. max 10, 8 chars present,
        // typing "abcde" gives keep 2 and returns "ab".
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            if (CollectionUtils2.isNotEmpty(overflowMessage)) {
                ToastUtils.showShort(overflowMessage);
            }
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            keep += start;
            // A cut ending on a high surrogate keeps one char less so a pair is never split; if
            // nothing remains, the input is rejected.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }

            return source.subSequence(start, keep);
        }

    }
}
