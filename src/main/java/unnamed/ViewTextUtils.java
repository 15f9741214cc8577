package unnamed;

import android.view.View;

public class ViewTextUtils {
    /**
     * Returns "" instead of null, so callers need no null check.
     */
    public static String getTextOrEmpty(View textOrInputView) {
        String text = AppearanceApplier.getText(textOrInputView);
        return (text == null) ? "" : text;
    }
}
