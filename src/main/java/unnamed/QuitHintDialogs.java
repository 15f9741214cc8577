/*
 * Stores two quit-hint switches taken from a config object, and shows the matching confirmation
 * dialog only while its switch is on. saveQuitHintConfig writes the plan-edit flag from
 * isBeginWithoutSettingPop and the study flag from isMidSkipPop into the module.reciteword
 * preference group. Each show method reads its flag back with a default of false, so no dialog
 * appears until a config has been saved with that flag true. Both dialogs inflate their own
 * layout, pass true for confirm and false for cancel, then dismiss.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.data.HintConfigData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class QuitHintDialogs {

    // Save quit-hint enabled flags into preferences.
    public static void saveQuitHintConfig(HintConfigData data) {
        // A null config writes nothing, so any previously saved flags stay as they were.
        if (data == null) {
            return;
        }
        PreferenceUtils.putValue(
                "module.reciteword",
                "reciteword.edit.plan.quit.hint.enable",
                data.isBeginWithoutSettingPop()
        );
        PreferenceUtils.putValue(
                "module.reciteword",
                "reciteword.study.quit.hint.enable",
                data.isMidSkipPop()
        );
    }

    // Returns false if the dialog should be skipped (feature disabled); otherwise shows the dialog.
    public static boolean showEditPlanQuitDialog(Context context, DialogManager dialogManager,
                                                 ValueConsumer<Boolean> callback) {
        // The default is false, so before any config is saved the method returns false without
        // building a dialog. In that case the callback is never called, and the false result is
        // the caller's only signal.
        boolean enabled = PreferenceUtils.getValue(
                "module.reciteword",
                "reciteword.edit.plan.quit.hint.enable",
                false
        );
        if (!enabled) {
            return false;
        }
        BaseDialog dlg = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.kaoyan_reciteword_edit_plan_quit_dialog, null);
                // Tapping the background only records the click and leaves the dialog open; only
                // the two buttons close it from this code.
                view.setOnClickListener(this::onBackgroundClick);
                ViewBinder binder = new ViewBinder(view);
                // The callback is optional here: with a null callback the buttons still dismiss
                // the dialog.
                binder.setOnClick(R.id.confirm_btn, v -> {
                    if (callback != null) {
                        callback.accept(true);
                    }
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                binder.setOnClick(R.id.cancel_btn, v -> {
                    if (callback != null) {
                        callback.accept(false);
                    }
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                setContentView(view);
            }

            private void onBackgroundClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dlg.show();
        // True means the dialog was shown; the callback, if given, hears the user's choice only
        // when one of the buttons is pressed.
        return true;
    }

    // Returns false if the dialog should be skipped (feature disabled); otherwise shows the dialog.
    public static boolean showStudyQuitDialog(Context context, DialogManager dialogManager,
                                              ValueConsumer<Boolean> callback) {
        // Same flow as showEditPlanQuitDialog, but keyed on the study flag and using the study
        // quit layout.
        boolean enabled = PreferenceUtils.getValue(
                "module.reciteword",
                "reciteword.study.quit.hint.enable",
                false
        );
        if (!enabled) {
            return false;
        }
        BaseDialog dlg = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.kaoyan_reciteword_study_quit_dialog, null);
                view.setOnClickListener(this::onBackgroundClick);
                ViewBinder binder = new ViewBinder(view);
                binder.setOnClick(R.id.confirm_btn, v -> {
                    if (callback != null) {
                        callback.accept(true);
                    }
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                binder.setOnClick(R.id.cancel_btn, v -> {
                    if (callback != null) {
                        callback.accept(false);
                    }
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                setContentView(view);
            }

            private void onBackgroundClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dlg.show();
        return true;
    }
}
