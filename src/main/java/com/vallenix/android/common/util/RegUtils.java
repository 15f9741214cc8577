package com.vallenix.android.common.util;

import java.util.regex.Pattern;

/** Tells phone numbers and email addresses apart and checks their format. */
public class RegUtils {

    public enum AccountType {
        EMAIL, MOBILE, INVALID
    }

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isPhoneNumberValid(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    /**
     * The kind of account the text was meant as: an email when it has an @, a phone number when it
     * is all digits, otherwise neither.
     */
    public static AccountType getAccountType(String account) {
        if (account == null) {
            return AccountType.INVALID;
        }
        String text = account.trim();
        if (text.contains("@")) {
            return AccountType.EMAIL;
        }
        if (DIGITS.matcher(text).matches()) {
            return AccountType.MOBILE;
        }
        return AccountType.INVALID;
    }

    public static AccountType determineAccountType(String account) {
        return getAccountType(account);
    }
}
