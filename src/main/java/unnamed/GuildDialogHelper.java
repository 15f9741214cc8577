/*
 * Shows a guide dialog at most once per user. A preference flag under a per-user key is checked
 * first and is written before the dialog appears. The dialog inflates its layout in onCreate, and
 * its action button dismisses it and reports the click to the analytics tracker.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.kaoyan.sentence.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class GuildDialogHelper {

    public static void showGuildDialog(Context context, DialogManager dialogManager) {
        // The key joins a fixed prefix and the user id, so each account gets its own flag.
        final String key = String.format(Locale.getDefault(),
                "%s_%d",
                "module.sentence.guild.rewrite",
                UserSession.getInstance().getUserId());
        if (PreferenceUtils.getValue(
                "module.sentence",
                key,
                Boolean.valueOf(false))) {
            return;
        }
        // Writing the flag before showing means the guide counts as seen even if the dialog is
        // closed without the button.
        PreferenceUtils.putValue("module.sentence", key, Boolean.valueOf(true));
        new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                final View root = LayoutInflater.from(context).inflate(R.layout.kaoyan_sentence_guild_dialog, null);

                new ViewBinder(root)
                        .setOnClickListener(R.id.dialog_action, view -> dismissAndTrack(view));
                setContentView(root);
            }

            private void dismissAndTrack(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }.show();
    }
}
