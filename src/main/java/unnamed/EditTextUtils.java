/*
 * Reads an EditText's content as a String and checks it with InputChecker. When the check fails,
 * focus moves to the field.
 */
package unnamed;

import android.widget.EditText;

public class EditTextUtils {
    public static String getText(EditText editText) {
        return editText.getEditableText().toString();
    }

    public static boolean hasText(EditText editText) {
        return !getText(editText).isEmpty();
    }

    public static boolean validateAndFocus(EditText editText) {
        if (!InputChecker.isValid(AppRuntime.getInstance().getApplication(), getText(editText))) {
            editText.requestFocus();
            return false;
        }
        return true;
    }
}
