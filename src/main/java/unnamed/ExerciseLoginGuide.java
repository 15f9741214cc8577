/*
 * Asks tourist users to log in while they practise. The strategy config is fetched first; on a
 * hit, a guide dialog is shown. On a miss or on a fetch error, login starts directly with the
 * "exercise" source. The dialog listener closes the activity when the dialog is dismissed unless
 * login was chosen, so leaving the guide also leaves the exercise.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.abtest.data.LoginGuideStrategy;
import com.vallenix.android.abtest.data.StrategyConfig;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.question.common.R;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.tracker.view.ViewEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ExerciseLoginGuide {
    public static void show3(FbActivity activity) {
        // Does nothing for users who are not tourists.
        if (AccountManager.getInstance().isTourist()) {
            StrategyApi.getInstance().getConfig().subscribe(new ApiObserverNew<StrategyConfig>(activity) {
                @Override
                public void onData(StrategyConfig data) {
                    if (LoginGuideStrategy.hit(data)) {
                        new LoginGuideDialog(activity, activity.getDialogManager(), new LoginGuideListener() {
                            // Set before login starts, so onDismiss does not close the activity
                            // after a login choice.
                            private boolean loggedIn = false;
                            @Override
                            public void onLogin() {
                                loggedIn = true;
                                AccountManager.login(activity, true);
                            }

                            @Override
                            public void onDismiss() {
                                if (!loggedIn) {
                                    // Closing the guide without choosing login ends the activity.
                                    activity.finish();
                                }
                            }
                        }).show();
                    } else {
                        loginFromExercise();
                    }
                }

                @Override
                public void handleError(Throwable e) {
                    loginFromExercise();
                }

                private void loginFromExercise() {
                    AccountManager.getInstance().login(activity, "exercise");
                }
            });
        }
    }

    public interface LoginGuideListener extends BaseDialog.DialogListener {
        /**
         * 登录/注册
         */
        void onLogin();
    }

    public static class LoginGuideDialog extends BaseDialog implements PageUtils.TrackedPage {
        LoginGuideListener listener;

        public LoginGuideDialog(FbActivity activity, DialogManager dialogManager,
                                LoginGuideListener listener) {
            super(activity, dialogManager, listener);
            this.listener = listener;
            // Reports a page switch for this dialog under the page id from getPageId.
            EventTracker2.reportPageSwitch(this, activity, null);
            setContentView(R.layout.exercise_login_guide_dialog);
            // A tap on the container or on quit only dismisses, which goes through the listener's
            // onDismiss path.
            findViewById(R.id.container).setOnClickListener(this::dismissOnClick);
            findViewById(R.id.login_register).setOnClickListener(this::onLoginClick);
            findViewById(R.id.quit).setOnClickListener(this::onQuitClick);
        }

        private void dismissOnClick(View v) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onLoginClick(View v) {
            EventTracker2.reportControlEvent(this, new ViewEvent("practice.login.click", ViewEvent.EventType.CLICK));
            // onLogin runs before dismiss(), so by the time dismissal calls onDismiss the loggedIn
            // flag is already set.
            listener.onLogin();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onQuitClick(View v) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public String getPageId() {
            return "practice.login";
        }
    }
}
