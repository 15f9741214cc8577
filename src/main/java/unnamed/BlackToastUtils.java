/*
 * Shows short, centred text messages in a custom dark layout, cancelling the previous message so
 * only the newest stays on screen.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.module.kaoyan.wordbase.R;

public class BlackToastUtils {

    public static void showToast(CharSequence text) {
        BlackToast.makeToast(text, Toast.LENGTH_SHORT).show();
    }

    static class BlackToast extends Toast {
        /**
         * The most recent toast; it is cancelled when the next one is made.
         */
        private static Toast lastToast;

        public BlackToast() {
            super(AppRuntime.getInstance().getApplication());
        }

        public static Toast makeToast(CharSequence text, int duration) {
            // The layout must contain a TextView with id dialog_message, or the setText below
            // throws a NullPointerException.
            View view = ((LayoutInflater) AppRuntime.getInstance().getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kaoyan_wordbase_toast_opacity_black, null);
            TextView textView = (TextView) view.findViewById(R.id.dialog_message);
            textView.setText(text);

            if (lastToast != null) {
                lastToast.cancel();
            }
            // Each toast is built on the application context, so makeToast needs no Activity.
            lastToast = new BlackToast();
            lastToast.setView(view);
            lastToast.setDuration(duration);
            lastToast.setGravity(Gravity.CENTER, 0, 0);
            return lastToast;
        }
    }

}
