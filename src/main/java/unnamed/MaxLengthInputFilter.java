/*
 * Caps the length of edited text at maxLength, which defaults to Integer.MAX_VALUE. When there is
 * no room left, it shows overLimitMessage as a toast and rejects the input. Otherwise it keeps as
 * much of the incoming text as fits.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.blankj.utilcode.util.ToastUtils;

public class MaxLengthInputFilter implements InputFilter {

    private int maxLength = Integer.MAX_VALUE;
    private String overLimitMessage = "字数超过限制";

    public MaxLengthInputFilter() {
    }

    public MaxLengthInputFilter(int maxLength, String overLimitMessage) {
        this.maxLength = maxLength;
        this.overLimitMessage = overLimitMessage;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Works out the room left once the replaced range is removed. For example, with limit 10,
        // current text of 8 characters, and 2 of them being replaced: 10 - (8 - 2) = 4.
        int amountAllow = maxLength - (dest.length() - (dend - dstart));

        // 禁止输入
        if (amountAllow <= 0) {
            ToastUtils.showShort(overLimitMessage);
            return "";
        }

        int availableLength = amountAllow;
        // 允许输入
        if (availableLength >= end - start) {
            // Returning null accepts the source unchanged.
            return null;
        }

        int newEnd = start + availableLength;
        char lastCode = source.charAt(newEnd - 1);
        // Avoids cutting a surrogate pair in half. If only one character fits and it is a high
        // surrogate, nothing is inserted and no toast is shown.
        if (Character.isHighSurrogate(lastCode)) {
            newEnd--;
            if (newEnd == start) {
                return "";
            }
        }
        return source.subSequence(start, newEnd);
    }

}
