/*
 * Turns the string returned by Alipay's PayTask.pay into its resultStatus value and leaves the
 * other fields of the string unread.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 支付宝 PayTask.pay 返回的结果串，形如 "resultStatus={9000};memo={...};result={...}"。
 */
public class AlipayResult {

    public String resultStatus;

    public AlipayResult(String rawResult) {
        // A null or empty result leaves resultStatus null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    /**
     * Returns the text between key + "={" and the last "}", so "resultStatus={9000}" gives "9000".
     * Returns null when the prefix is missing.
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
