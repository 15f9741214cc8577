/*
 * Finds ScoreAnalysis entries whose Diagnose has any content and turns them into a markup string
 * of image-span tags. Each tag holds a type ("pi" or "ju"), the reference ids and a drawable
 * resource id. getDiagnoseType and parseRefIds read the type and ids back out of a tag's text. All
 * methods are static and keep no state.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.shenlun.report.Diagnose;
import com.vallenix.android.question.common.data.shenlun.report.ScoreAnalysis;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseHelper {
    /**
     * Stops at the first valid entry; an empty list gives false.
     */
    static boolean hasValidDiagnose(List<ScoreAnalysis> scoreAnalysis) {
        if (CollectionUtils.isEmpty(scoreAnalysis)) {
            return false;
        }

        for (ScoreAnalysis analysis : scoreAnalysis) {
            if (isValidAnalysis(analysis)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Valid means non-null, with a Diagnose, and at least one of advantages, issues or arguments
     * joining to a non-empty string.
     */
    static boolean isValidAnalysis(@Nullable ScoreAnalysis analysis) {
        return analysis != null
                && analysis.getDiagnose() != null
                && !isEmptyDiagnose(analysis.getDiagnose());
    }

    private static boolean isEmptyDiagnose(@NonNull Diagnose diagnose) {
        // Each array is flattened into one string, so a Diagnose is empty only when all three
        // joins are empty.
        String advantages = StringUtils.join(diagnose.getAdvantages());
        String issues = StringUtils.join(diagnose.getIssues());
        String arguments = StringUtils.join(diagnose.getArguments());
        return StringUtils2.isEmpty(advantages)
                && StringUtils2.isEmpty(issues)
                && StringUtils2.isEmpty(arguments);
    }

    /**
     * Always returns a new list, in input order, leaving out invalid entries; empty input gives an
     * empty list.
     */
    public static List<Diagnose> extractDiagnoses(List<ScoreAnalysis> scoreAnalysis) {
        List<Diagnose> diagnoses = new ArrayList<>();
        if (CollectionUtils.isEmpty(scoreAnalysis)) {
            return diagnoses;
        }

        for (ScoreAnalysis analysis : scoreAnalysis) {
            if (isValidAnalysis(analysis)) {
                diagnoses.add(analysis.getDiagnose());
            }
        }

        return diagnoses;
    }

    /**
     * Returns "" when either input is empty; otherwise up to two spans, "pi" before "ju". For
     * example, diagnoses with arguments only and refIds {3, 7} give only
     * [imgspan_=extra_:type=ju&refIds=3,7]drawable:<ju id>[/imgspan_].
     */
    static String buildDiagnoseMarkup(List<Diagnose> diagnoses, int[] refIds) {
        if (CollectionUtils.isEmpty(diagnoses) || CollectionUtils.isEmpty(refIds)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        // The pi span needs a diagnose that has non-empty arguments and also a non-blank advantage
        // or issue.
        boolean hasPi = hasAdvantagesOrIssues(diagnoses);
        boolean hasJu = hasArgumentsDiagnose(diagnoses);

        if (hasPi) {
            appendImageSpan(builder, "pi", refIds);
        }
        if (hasJu) {
            appendImageSpan(builder, "ju", refIds);
        }
        return builder.toString();
    }

    private static void appendImageSpan(StringBuilder builder, String type, int[] refIds) {
        builder.append("[");
        builder.append("imgspan_");
        builder.append("=");

        builder.append("extra_").append(":");
        // The extra value reads type=<type>&refIds=<ids>, which is what getDiagnoseType and
        // parseRefIds look for.
        builder.append(
                String.format("type=%s&refIds=", type)
        );
        // Commas go only between ids, never after the last one.
        for (int i = 0; i < refIds.length; i++) {
            builder.append(refIds[i]);
            if (i < refIds.length - 1) {
                builder.append(",");
            }
        }
        builder.append("]");

        // The drawable is written as its integer resource id; any type other than "pi" gets the ju
        // drawable.
        builder.append("drawable")
                .append(":")
                .append(StringUtils2.isEqual(type, "pi")
                        ? R.drawable.analysis_shenlun_pi
                        : R.drawable.analysis_shenlun_ju)
        ;

        builder.append("[/").append("imgspan_").append("]");
    }

    /**
     * Any tag without "type=pi" counts as "ju"; the tag must not be null.
     */
    public static String getDiagnoseType(String tag) {
        if (tag.contains(String.format("type=%s", "pi"))) {
            return "pi";
        }
        return "ju";
    }

    /**
     * Takes everything after the first "refIds=" and parses each comma-separated part as an int,
     * so the ids must run to the end of the string: "type=pi&refIds=3,7" gives {3, 7}. A
     * non-numeric part makes Integer.parseInt throw NumberFormatException.
     */
    public static int[] parseRefIds(String tag) {
        int startIndex = tag.indexOf("refIds=") + "refIds=".length();
        tag = tag.substring(startIndex);
        String[] parts = tag.split(",");
        int[] refIds = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            refIds[i] = Integer.parseInt(parts[i]);
        }
        return refIds;
    }

    private static boolean hasAdvantagesOrIssues(List<Diagnose> diagnoses) {
        if (CollectionUtils.isEmpty(diagnoses)) {
            return false;
        }
        for (Diagnose diagnose : diagnoses) {
            if (!CollectionUtils.isEmpty(diagnose.getArguments())
                    && !(allEmpty(diagnose.getAdvantages()) && allEmpty(diagnose.getIssues()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any diagnose has at least one non-empty argument string.
     */
    private static boolean hasArgumentsDiagnose(List<Diagnose> diagnoses) {
        if (CollectionUtils.isEmpty(diagnoses)) {
            return false;
        }
        for (Diagnose diagnose : diagnoses) {
            if (!allEmpty(diagnose.getArguments())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An array CollectionUtils reports empty counts as all empty, and so does an array whose every
     * entry is an empty string.
     */
    private static boolean allEmpty(String[] list) {
        if (CollectionUtils.isEmpty(list)) {
            return true;
        }
        for (String value : list) {
            if (!StringUtils2.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }
}
