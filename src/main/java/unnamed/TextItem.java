/*
 * Shows plain text in a TextView from the shared factory, or returns null for empty text so a
 * parent group can skip it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TextItem extends ContentItem {
    Context context;
    String text;

    public TextItem(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public View createView() {
        if (CollectionUtils2.isEmpty(text)) {
            return null;
        }
        TextView textView = QuestionViewFactory.createTextView(context);
        textView.setText(text);
        return textView;
    }
}
