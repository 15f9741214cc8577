package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.vallenix.android.module.jingpinban.R;

import java.text.DecimalFormat;

/**
 * The overall page's category cells: their values as text, and their look per mode (1: the
 * page's summary grid; 2: the detail dialog's tabs, where the selected cell is highlighted).
 */
public class OverallItemHelper {

    /** A score, e.g. 72.5 or 80. */
    public static String formatValue(float value) {
        return new DecimalFormat("#.#").format(value);
    }

    /** A count. */
    public static String formatValue(int value) {
        return String.valueOf(value);
    }

    /** A duration in ms, as the charts give it ("1h1m"). */
    public static String formatValue(long millis) {
        return JingpinbanTimeFormatter.formatDuration(millis);
    }

    public static void bindMode(ViewBinder binder, int mode) {
        if (mode == 2) {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(0xFFEAF1FF));
            background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            ((View) binder.getView(R.id.data).getParent()).setBackground(background);
        }
    }
}
