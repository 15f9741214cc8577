/*
 * Caps an edit field at maxLength characters, showing a toast and cutting typed or pasted text
 * that would overflow.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.blankj.utilcode.util.ToastUtils;

public class LengthInputFilter implements InputFilter {
    private int maxLength = Integer.MAX_VALUE;
    private String overflowMessage = "字数超过限制";

    public LengthInputFilter() {
    }

    public LengthInputFilter(int maxLength, String overflowMessage) {
        this.maxLength = maxLength;
        this.overflowMessage = overflowMessage;
    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
        // Room left once the replaced range is removed. For example, max 10 with 8 characters and
        // 2 selected gives 10 - (8 - 2) = 4.
        int rest = maxLength - (dest.length() - (destEnd - destStart));
        if (rest <= 0) {
            ToastUtils.showShort(overflowMessage);
            // An empty string rejects the input, while null on the next branch keeps it unchanged.
            return "";
        } else if (rest >= sourceEnd - sourceStart) {
            return null;
        } else {
            int targetEnd = sourceStart + rest;
            // 正好截断了 emoji 表情，会不展示
            if (Character.isHighSurrogate(source.charAt(targetEnd - 1))) {
                if (--targetEnd == sourceStart) {
                    return "";
                }
            }
            return source.subSequence(sourceStart, targetEnd);
        }
    }
}
