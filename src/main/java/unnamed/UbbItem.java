/*
 * Shows UBB-formatted text in a static UbbView, with an optional text size, selection through a
 * delegate, and saved marks. It returns null for empty text.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.vallenix.android.ubb.UbbView;

public class UbbItem extends ContentItem {
    Context context;
    String text;
    UbbView.SelectionDelegate delegate;
    ScrollView scrollView;

    int textSize;

    public UbbItem(Context context, String text) {
        this(context, text, null, null);
    }

    public UbbItem(Context context, String text, UbbView.SelectionDelegate delegate, ScrollView scrollView) {
        this.context = context;
        this.text = text;
        this.delegate = delegate;
        this.scrollView = scrollView;
    }

    /**
     * Returns this for chaining. A size of 0 (the default) or any negative size keeps the
     * factory's size.
     */
    public UbbItem setTextSize(int size) {
        this.textSize = size;
        return this;
    }

    @Override
    public View createView() {
        if (CollectionUtils2.isEmpty(text)) {
            return null;
        }
        UbbView ubbView = QuestionViewFactory.createStaticUbbView(context);
        if (textSize > 0) {
            ubbView.setTextSize(textSize);
        }
        // Selection and the scroll view are wired up only when there is a delegate; a scroll view
        // without a delegate is ignored.
        if (delegate != null) {
            ubbView.setSelectable(true);
            ubbView.setDelegate(delegate);
            if (scrollView != null) {
                ubbView.setScrollView(scrollView);
            }
        }
        ubbView.setUbb(text);
        // Marks are applied after setUbb, from the delegate's mark source, when the delegate is a
        // UbbMarkController that has one.
        if (delegate instanceof UbbMarkController) {
            UbbMarkController controller = (UbbMarkController) delegate;
            UbbMarkController.MarkSource markSource = controller.getMarkSource();
            if (markSource != null) {
                ubbView.setMarkList(markSource.getMarks());
            }
        }
        return ubbView;
    }
}
