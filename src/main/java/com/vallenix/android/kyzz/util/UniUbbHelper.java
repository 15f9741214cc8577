package com.vallenix.android.kyzz.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Edits of UBB texts: a prefix put where the first paragraph's text begins, and labels. */
public class UniUbbHelper {

    /** Opening paragraph tags at the start, e.g. "[p]" or "[p=center]". */
    private static final Pattern LEADING_PARAGRAPHS = Pattern.compile("^(\\s*\\[p(=[^\\]]*)?\\])+");

    private static final String MATERIAL_LABEL = "[em](材料)[/em] ";
    private static final String SOURCE_LABEL = "[em](来源)[/em] ";

    /** "[p]text[/p]" with prefix "P " gives "[p]P text[/p]"; text without paragraphs gets it first. */
    public static String insertBefore(String ubb, String prefix) {
        if (ubb == null) {
            return prefix;
        }
        Matcher matcher = LEADING_PARAGRAPHS.matcher(ubb);
        if (matcher.find()) {
            return ubb.substring(0, matcher.end()) + prefix + ubb.substring(matcher.end());
        }
        return prefix + ubb;
    }

    public static String insertMaterialLabel(String ubb) {
        return insertBefore(ubb, MATERIAL_LABEL);
    }

    public static String insertSourceLabel(String ubb) {
        return insertBefore(ubb, SOURCE_LABEL);
    }
}
