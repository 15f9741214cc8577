/*
 * Decides whether a subject code is allowed by looking it up in a fixed array of two codes through
 * SubjectFilter2.containsIgnoreCase; isEnabled returns true for every input.
 */
package unnamed;

public class SubjectFilter {
    private static String[] subjectCodes = new String[] {
            "zhyynl",
            "shenlun"
    };

    /**
     * 是否允许的subjectCode
     */
    public static boolean isSubjectAllowed(String subjectCode) {
        if (SubjectFilter2.containsIgnoreCase(subjectCodes, subjectCode)) {
            return true;
        }
        return false;
    }

    public static boolean isEnabled(String subjectCode) {
        return true;
    }
}
