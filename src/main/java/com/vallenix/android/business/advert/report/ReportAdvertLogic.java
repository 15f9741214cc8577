package com.vallenix.android.business.advert.report;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Text of the report and points hints.
 */
public class ReportAdvertLogic {

    private static final String PLACEHOLDER = "%s";

    /**
     * The template with each "%s" replaced, in order, by the next argument drawn in the colour, e.g.
     * "got %s points" with {"5"} gives "got 5 points" with "5" coloured. Placeholders left without
     * an argument stay as they are; arguments left over are dropped.
     */
    public static SpannableStringBuilder formatHint(String template, String[] args, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (template == null) {
            return builder;
        }
        int from = 0;
        int argIndex = 0;
        int at;
        while (args != null && argIndex < args.length && (at = template.indexOf(PLACEHOLDER, from)) >= 0) {
            builder.append(template, from, at);
            String arg = args[argIndex++];
            if (arg != null) {
                int start = builder.length();
                builder.append(arg);
                builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            from = at + PLACEHOLDER.length();
        }
        builder.append(template, from, template.length());
        return builder;
    }
}
