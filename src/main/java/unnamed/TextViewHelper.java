/*
 * Static helpers that set or append text on a TextView, plus one string resource loaded when the
 * class is initialised.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenix.android.question.common.R;

public class TextViewHelper {
    /**
     * Read from the application context when the class loads, so AppRuntime must already hold the
     * application at that point.
     */
    public static final String optionalText = AppRuntime.getInstance().getApplication().getString(R.string.optional);

    public static void replaceText(@NonNull Context context, @NonNull TextView tenView, @NonNull String content) {
        // Clears the view first so that replacing reuses the same append path.
        tenView.setText("");
        appendText(context, tenView, content);
    }

    public static void appendText(@NonNull Context context, @NonNull TextView targetView, @NonNull String content) {
        targetView.append(content);
    }
}
