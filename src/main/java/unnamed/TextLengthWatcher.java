/*
 * After every edit, reports the text length of a TextView to a listener together with the fixed
 * value 140.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextLengthWatcher implements TextWatcher {

    private final TextView textView;
    private final ClickInterceptor<Integer, Integer, Boolean> lengthListener;

     @Override
     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
     }

     @Override
     public void onTextChanged(CharSequence s, int start, int before, int count) {
     }

     @Override
     public void afterTextChanged(Editable s) {
        // The length is read from the view rather than from the Editable, and it is 0 if the view
        // or its text is null.
        notifyLength(textView != null && textView.getText() != null ? textView.getText().length() : 0);
    }

    public TextLengthWatcher(TextView textView, ClickInterceptor<Integer, Integer, Boolean> lengthListener) {
        this.textView = textView;
        this.lengthListener = lengthListener;
        // An initial length of 0 is reported as soon as the watcher is built, before any edit.
        notifyLength(0);
    }

    private void notifyLength(int length) {
        try {
            // Exceptions thrown by the listener are printed and swallowed, so they never propagate
            // out of the text change callback.
            lengthListener.apply(140, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
