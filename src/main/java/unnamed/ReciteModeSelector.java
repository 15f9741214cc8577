/*
 * Builds and shows a modal chooser with one row per recite mode. Tapping a row closes the dialog
 * and hands that mode to the listener. showIfNeeded is the entry point for a user with no mode,
 * and show can also be called directly with the current mode so that its row is highlighted. Each
 * call to show makes a fresh dialog; the selector keeps only the activity used to build the rows
 * and the dialog manager.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.recite.keypoints.data.ReciteMode;

/**
 * The recite mode picker: testing (recite aloud and be checked) or memorize (read silently). The
 * books screen shows it by itself while the user has no mode yet.
 */
public class ReciteModeSelector {
    private final Activity activity;
    private final DialogManager dialogManager;

    public ReciteModeSelector(Activity activity, DialogManager dialogManager) {
        this.activity = activity;
        this.dialogManager = dialogManager;
    }

    /**
     * Does nothing when a mode is already set. Otherwise it passes null as current, so neither row
     * is highlighted.
     */
    public static void showIfNeeded(Activity activity, DialogManager dialogManager, ReciteMode mode,
                                    ValueConsumer<ReciteMode> listener) {
        if (mode == null) {
            new ReciteModeSelector(activity, dialogManager).show(activity, null, listener);
        }
    }

    public void show(Activity activity, ReciteMode current, ValueConsumer<ReciteMode> listener) {
        BaseDialog dialog = new BaseDialog(activity, dialogManager, null);
        LinearLayout options = new LinearLayout(activity);
        options.setOrientation(LinearLayout.VERTICAL);
        options.setGravity(Gravity.CENTER);
        // ARGB 0x99000000 is black at about 60% opacity behind the rows.
        options.setBackgroundColor(0x99000000);
        // Rows are added in this order, so testing sits above memorize.
        addOption(dialog, options, "检测背诵", ReciteMode.testing, current, listener);
        addOption(dialog, options, "静默背诵", ReciteMode.memorize, current, listener);
        dialog.setContentView(options);
        dialog.show();
    }

    private void addOption(BaseDialog dialog, LinearLayout options, String label, ReciteMode mode,
                           ReciteMode current, ValueConsumer<ReciteMode> listener) {
        TextView option = new TextView(activity);
        option.setText(label);
        option.setGravity(Gravity.CENTER);
        option.setPadding(0, 40, 0, 40);
        // The modes are compared by identity; with current null, both rows get the white
        // background.
        option.setBackgroundColor(mode == current ? 0xFFE6EEFF : 0xFFFFFFFF);
        option.setTextColor(0xFF3C464F);
        option.setOnClickListener(v -> {
            // The picker is dismissed before the listener sees the chosen mode.
            dialog.dismiss();
            listener.accept(mode);
        });
        options.addView(option, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
