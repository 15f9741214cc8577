/*
 * Limits an input field to maxLength characters, shortening inserted text to fit and showing a
 * toast when there is no room left. The default constructor sets no real limit.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.blankj.utilcode.util.ToastUtils;

public class LengthLimitFilter implements InputFilter {
    private int maxLength = Integer.MAX_VALUE;
    private String limitMessage = "字数超过限制";

    public LengthLimitFilter() {

    }

    public LengthLimitFilter(int maxLength, String limitMessage) {
        this.maxLength = maxLength;
        this.limitMessage = limitMessage;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left after removing the replaced range. Example: with maxLength 10, an 8-character
        // field and a 2-character selection replaced, keep = 10 - 6 = 4, so pasting "abcdef" keeps
        // "abcd".
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            // 字数超过限制
            ToastUtils.showShort(limitMessage);
            return "";
        } else if (keep >= end - start) {
            // Returning null accepts the input unchanged.
            return null;
        } else {
            keep += start;
            // Backs off one character so that a surrogate pair is never split; if nothing is left,
            // the insert is rejected.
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
