/*
 * Checks a course code against two fixed codes; null matches neither.
 */
package unnamed;

import android.text.TextUtils;

public class EssaySubjects {
    public static boolean isEssaySubject(String tiCourse) {
        return TextUtils.equals(tiCourse, "shenlun") ||
                TextUtils.equals(tiCourse, "zhyynl");
    }
}
