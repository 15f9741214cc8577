/*
 * Static checks that decide, by subject string or question-type code, whether a feature applies.
 * The four arrays hold the same two subjects and are compared case-insensitively. guideSubjects
 * backs isAllowedForSubjectType and isInSolutionList, reportSubjects backs isNotReported, and
 * solutionSubjects backs isAllowedForSheet. Several methods only forward to others.
 */
package unnamed;

import com.vallenix.android.business.question.data.Sheet;

public class SubjectFilter2 {
    private static String[] bannedSubjects = {"shenlun", "zhyynl"};
    private static String[] guideSubjects = {"shenlun", "zhyynl"};
    private static String[] reportSubjects = {"shenlun", "zhyynl"};
    private static String[] solutionSubjects = {"shenlun", "zhyynl"};

    public static boolean isNotBanned(String subject) {
        return !containsIgnoreCase(bannedSubjects, subject);
    }

    public static boolean isAllowed(String subject) {
        return isNotBanned(subject);
    }

    public static boolean isAllowedForGuide(String subject) {
        return isNotBanned(subject);
    }

    public static boolean isAllowedForSubjectType(String subject, int subjectType) {
        // True when the subject is listed, or when ExerciseTypeUtils treats the type as essay,
        // material or writing; either condition is enough.
        return containsIgnoreCase(guideSubjects, subject) ||
                (ExerciseTypeUtils.isEssayType(subjectType) ||
                        ExerciseTypeUtils.isMaterialType(subjectType) ||
                        ExerciseTypeUtils.isWritingType(subjectType));
    }

    public static boolean isInSolutionList(String subject) {
        return containsIgnoreCase(guideSubjects, subject);
    }

    public static boolean isInSolutionListAlt(String subject) {
        return isInSolutionList(subject);
    }

    public static boolean isNotReported(String subject) {
        return !containsIgnoreCase(reportSubjects, subject);
    }

    public static boolean isAllowedForSheet(String subject, Sheet sheet) {
        // A sheet of type 202 always gives false. A null sheet skips this check and falls through
        // to the subject list.
        if (sheet != null && sheet.getType() == 202) {
            return false;
        }
        return containsIgnoreCase(solutionSubjects, subject);
    }

    public static boolean containsIgnoreCase(String[] subjects, String subject) {
        for (String subj : subjects) {
            // equalsIgnoreCase(null) is false, so a null subject never matches, and
            // isNotBanned(null) returns true.
            if (subj.equalsIgnoreCase(subject)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotBlockedQuestion(int qType) {
        return qType != 139
                && qType != 170
                && qType != 172;
    }

    /**
     * Differs from isNotBlockedQuestion only in letting 172 pass.
     */
    public static boolean isNotBlockedType(int qType) {
        return qType != 139
                && qType != 170;
    }
}
