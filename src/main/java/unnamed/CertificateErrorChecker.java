/*
 * Decides whether a throwable, or anything in its cause chain, reports a certificate that is
 * expired or not yet valid. It walks the getCause links and tests each level against the
 * java.security.cert and javax.security.cert exception types. It also accepts a
 * CertPathValidatorException carrying one specific out-of-date message.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 证书错误检查工具类
 * 用于检测异常链中是否包含证书时间相关的验证异常
 */
public class CertificateErrorChecker {

    /**
     * 检查异常链中是否包含证书时间错误（Java 证书验证异常）
     * @param e 要检查的异常
     * @return true 如果包含证书时间错误，false 否则
     */
    public static boolean isCertificateTimeError(Throwable e) {
        Throwable cause = e;
        int count = 0;
        // At most 30 levels are inspected, which also bounds cause chains that loop through
        // several throwables; a null e returns false at once.
        while (cause != null && count < 30) {
            // 检查是否是 Java 证书验证异常
            if (cause instanceof java.security.cert.CertificateExpiredException
                    || cause instanceof java.security.cert.CertificateNotYetValidException
                    || cause instanceof javax.security.cert.CertificateExpiredException
                    || cause instanceof javax.security.cert.CertificateNotYetValidException) {
                return true;
            }

            // 检查异常消息中是否包含证书验证相关的关键字
            if (cause instanceof java.security.cert.CertPathValidatorException
                    && !TextUtils.isEmpty(cause.getMessage())
                    && cause.getMessage().contains("its validity interval is out-of-date")) {
                return true;
            }

            Throwable nextCause = cause.getCause();
            // 防止无限循环
            if (nextCause == cause) {
                return false;
            }
            cause = nextCause;
            count++;
        }

        return false;
    }
}
