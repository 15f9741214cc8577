/*
 * Returns the view's transition name, or an empty string when it has none.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewTextUtils {
    public static String getTextOrEmpty(View textOrInputView) {
        String text = ViewCompat.getTransitionName(textOrInputView);
        return (text == null) ? "" : text;
    }
}
