package unnamed;

import android.os.Build.VERSION_CODES;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.util.Preconditions;

/**
 * This class holds a TextView's custom TextClassifier and hides some subtleties around dealing
 * with the TextClassificationManager.
 */
public final class TextViewClassifierHolder {

    private TextClassifier customClassifier;
    private TextView textView;

    public TextViewClassifierHolder(TextView textView) {
        // getTextClassifier dereferences textView without a check, so the TextView is validated
        // here.
        this.textView = Preconditions.checkNotNull(textView);
    }

    /**
     * Sets the custom TextClassifier for the TextView for which this object is holding the custom
     * TextClassifier.
     *
     * @param textClassifier A custom TextClassifier for the TextView or null to remove the custom
     *                       TextClassifier
     */
    public void setCustomClassifier(TextClassifier textClassifier) {
        customClassifier = textClassifier;
    }

    /**
     * Returns the active TextClassifier associated with the TextView for which this object is
     * holding the custom TextClassifier.
     * If the custom TextClassifier is null, the system text classifier is returned, or
     * TextClassifier.NO_OP when the system service is unavailable.
     *
     * @return A TextClassifier object
     */
    @RequiresApi(api = VERSION_CODES.O)
    @NonNull
    public TextClassifier getTextClassifier() {
        if (customClassifier != null) {
            return customClassifier;
        }
        // The custom classifier always wins. Otherwise the system service is looked up on every
        // call through the view's current context, with NO_OP returned when the service is
        // unavailable.
        TextClassificationManager tcm = textView.getContext()
                .getSystemService(TextClassificationManager.class);
        if (tcm != null) {
            return tcm.getTextClassifier();
        }
        return TextClassifier.NO_OP;
    }
}
