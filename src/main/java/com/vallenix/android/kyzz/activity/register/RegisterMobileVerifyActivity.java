/*
 * Finishes phone registration once the user enters the code. The code is first checked with
 * PhoneVerificationCheckApi, then the account is created with RegisterMobileApi using the intent's
 * password after encrypting it. On success the user is saved and the time since the stored
 * registration start is recorded. Depending on AppConfig, the nickname and course set, the quiz,
 * or the keypoint trees carried in the intent are then sent from an AsyncTask. The IdentifyDialog
 * shown on the Goon click stays up across these steps until a final branch closes it and calls
 * afterSuccess or afterFailed.
 */
package com.vallenix.android.kyzz.activity.register;

import android.os.AsyncTask;
import android.os.Bundle;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.common.util.GL;
import com.vallenix.android.common.util.L;
import unnamed.RsaEncryptor;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.chuzhong.SetChuzhongCourseSetKeypointTreesApi;
import com.vallenix.android.kyzz.api.gaozhong.SetCourseSetKeypointTreesApi;
import com.vallenix.android.kyzz.api.UpdateQuizApi;
import com.vallenix.android.kyzz.api.UpdateSettingsApi;
import com.vallenix.android.kyzz.api.register.PhoneVerificationApi;
import com.vallenix.android.kyzz.api.register.PhoneVerificationCheckApi;
import com.vallenix.android.kyzz.api.register.RegisterMobileApi;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.data.chuzhong.ChuzhongKeypointTreeInfo;
import com.vallenix.android.kyzz.data.gaozhong.KeypointTreeInfo;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.synchronize.HomeSynchronizer;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterMobileVerifyActivity extends MobileVerifyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isRetrieve = false;
    }

    @Override
    protected void initView() {
        titleBar.setRightText(getResources().getString(R.string.finish));
    }

    @Override
    protected void onGoonClick(String phoneNum, String vericode) {
        // The dialog opens before any request and is closed by whichever callback ends the chain,
        // not by this method.
        mContextDelegate.showDialog(IdentifyDialog.class);
        doCheckVericode(phoneNum, vericode);
    }

    @Override
    protected PhoneVerificationApi.Type getType() {
        // Same type as the first code request in RegisterMobileActivity, so the code is checked
        // against a registration request.
        return PhoneVerificationApi.Type.REGISTER;
    }

    /**
     * Only a passing code moves on to doRegister, with the dialog still showing; every other
     * outcome closes it here.
     */
    private void doCheckVericode(final String phoneNumber, final String vericode) {
        new PhoneVerificationCheckApi(phoneNumber, vericode) {

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                doRegister(phoneNumber, vericode);
            }

            @Override
            protected void onFailed(ApiException exception) {
                super.onFailed(exception);

                getStatistics().logApiError("填写验证码页");

                mContextDelegate.dismissDialog(IdentifyDialog.class);
            }

            @Override
            protected void onVerificationOutdate() {
                mContextDelegate.dismissDialog(IdentifyDialog.class);
                UIUtils.toast(R.string.tip_veri_code_outdate);

                // The dialog is closed first, then the input is emptied so the user types a new
                // code.
                clearVeriInput();
            }

            @Override
            protected void onVerificationError() {
                mContextDelegate.dismissDialog(IdentifyDialog.class);
                UIUtils.toast(R.string.tip_veri_code_error);

                clearVeriInput();
            }
        }.call(getActivity());
    }

    private void doRegister(final String phoneNumber, final String vericode) {
        final String password = getIntent().getStringExtra("password");
        // The result goes into a temporary variable and is then copied to a final local, because
        // the anonymous request class below can capture only final or effectively final variables.
        String tmp = null;
        try {
            tmp = RsaEncryptor.encrypt(password);
        } catch (Exception e) {
            // When encryption fails no request is sent; closing the dialog gives the screen back
            // to the user.
            L.e(this, e);
            mContextDelegate.dismissDialog(IdentifyDialog.class);
            return;
        }
        final String passwordEncrypted = tmp;
        new RegisterMobileApi(phoneNumber, passwordEncrypted, vericode) {
            @Override
            protected void onMobileConflict() {
                mContextDelegate.dismissDialog(IdentifyDialog.class);
                UIUtils.toast(R.string.tip_mobile_conflict);
            }

            @Override
            protected void onVerificationOutdate() {
                mContextDelegate.dismissDialog(IdentifyDialog.class);
                UIUtils.toast(R.string.tip_veri_code_outdate);
            }

            @Override
            protected void onVerificationError() {
                mContextDelegate.dismissDialog(IdentifyDialog.class);
                UIUtils.toast(getActivity(), R.string.tip_veri_code_error);
            }

            @Override
            protected void onSuccess(User user) {
                super.onSuccess(user);
                UserLogic userLogic = UserLogic.getInstance();
                // Saves the login under the typed phone number, then stores the encrypted
                // password, never the plain one.
                userLogic.saveLoginUser(phoneNumber, user, false);
                getUserLogic().saveUserPassword(passwordEncrypted);
                getStatistics().logRegister(false);
                // Recorded only after the account exists, so only finished registrations are
                // measured.
                logDuration();

                // Non-Vallenix builds and multi-quiz Vallenix builds push profile data first. Only
                // single-quiz Vallenix builds finish here straight away. doInBackground repeats the
                // same split.
                if (!AppConfig.getInstance().isVallenix()) {
                    updateUserInfoAndKeypointTrees();
                } else if (AppConfig.getInstance().isMultiQuiz()) {
                    updateUserInfoAndKeypointTrees();
                } else {
                    mContextDelegate.dismissDialog(IdentifyDialog.class);
                    UIUtils.toast("验证通过");
                    afterSuccess();
                }
            }

            @Override
            protected void onFailed(ApiException exception) {
                super.onFailed(exception);

                getStatistics().logApiError("填写验证码页");

                mContextDelegate.dismissDialog(IdentifyDialog.class);
            }
        }.call(getActivity());
    }

    /**
     * Milliseconds since the start time kept in the pref store: a start of 1000 and a now of 4000
     * gives 3000, sent under the key "duration".
     */
    private void logDuration() {
        long start = getDataSource().getPrefStore().getRegisterStartTimestamp();
        long now = System.currentTimeMillis();
        long duration = now - start;
        Map<String, Object> addition = new HashMap<String, Object>();
        addition.put("duration", duration);
        GL.i("android register success", addition);
    }

    /**
     * Runs the blocking syncCall requests off the main thread. The pre- and post-execute hooks
     * only call super, so every end of the flow happens in the request callbacks or through
     * runOnUiThread.
     */
    private void updateUserInfoAndKeypointTrees() {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (!AppConfig.getInstance().isVallenix()) {
                        // The nickname and school id come from the intent extras; a missing school
                        // id becomes -1.
                        String nickName = getIntent().getStringExtra("nickName");
                        int schoolId = getIntent().getIntExtra("schoolId", -1);
                        doUpdateSetting(nickName, schoolId);
                        // When a quiz id is present, the quiz is sent instead of the keypoint
                        // trees.
                        if (getIntent().hasExtra("quizId")) {
                            doUpdateQuiz(getIntent().getIntExtra("quizId", -1));
                        } else {
                            updateCourseSetKeypointTrees();
                        }
                    } else if (AppConfig.getInstance().isMultiQuiz()) {
                        // Multi-quiz builds send only the quiz, with no settings; a missing extra
                        // gives a quiz id of -1.
                        doUpdateQuiz(getIntent().getIntExtra("quizId", -1));
                    }
                } catch (Exception e) {
                    L.e(getActivity(), e);
                    // A failed status was dealt with in onHttpStatusException; a request that got
                    // no answer, e.g. when the connection dropped, ends the flow as a failure here.
                    if (e instanceof ApiException && !(e instanceof HttpStatusException)) {
                        // Dialogs and toasts must be handled on the main thread, so the failure
                        // path is posted there from the background.
                        runOnUiThread(() -> {
                            mContextDelegate.dismissDialog(IdentifyDialog.class);
                            UIUtils.toast("请重新完善信息");
                            afterFailed();
                        });
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
            }
        }).execute();
    }

    /**
     * The school id goes into the slot for the build's course set and the other slot stays 0: a
     * gaokao build with school id 12 sends (nick, 12, 0). A build that is both gaozhong and
     * chuzhong fills both slots.
     */
    private void doUpdateSetting(String nick, int schoolId) throws Exception {
        int gaozhongCourseSetId = 0;
        int chuzhongCourseSetId = 0;
        if (AppConfig.getInstance().isGaozhong() || AppConfig.getInstance().isGaokao()) {
            gaozhongCourseSetId = schoolId;
        }
        if (AppConfig.getInstance().isChuzhong()) {
            chuzhongCourseSetId = schoolId;
        }

        new UpdateSettingsApi(nick, gaozhongCourseSetId, chuzhongCourseSetId) {
            @Override
            protected boolean onHttpStatusException(HttpStatusException e) {
                mContextDelegate.dismissDialog(IdentifyDialog.class);
                UIUtils.toast("请重新完善信息");
                afterFailed();
                // After closing the dialog and switching to the failure screen, it still returns
                // the base handler's answer.
                return super.onHttpStatusException(e);
            }
            // Empty on purpose of the code: a forbidden or conflicting nickname shows no message
            // here.
            @Override
            protected void onNickForbidden() {
            }

            @Override
            protected void onNickConflicted() {
            }
        }.syncCall(getActivity());
    }

    private void updateCourseSetKeypointTrees() {
        if (AppConfig.getInstance().isChuzhong()) {
            // The JSON extra is read with the list type that matches the build; the anonymous
            // TypeToken subclass keeps the generic element type.
            List<ChuzhongKeypointTreeInfo> keypointTrees = JsonMapper.jsonToList(getIntent().getStringExtra("keyPointTrees"),
                    new TypeToken<List<ChuzhongKeypointTreeInfo>>(){});
            new SetChuzhongCourseSetKeypointTreesApi(keypointTrees) {
                @Override
                protected void onSuccess(Void aVoid) {
                    super.onSuccess(aVoid);
                    mContextDelegate.dismissDialog(IdentifyDialog.class);
                    UIUtils.toast("验证通过");
                    afterSuccess();
                }

                @Override
                protected void onFailed(ApiException e) {
                    super.onFailed(e);
                    mContextDelegate.dismissDialog(IdentifyDialog.class);
                    UIUtils.toast("请重新完善信息");
                    afterFailed();
                }

                @Override
                protected void onAlreadySet() {
                    // A tree that was already set counts as success and goes straight to
                    // afterSuccess, with no message.
                    afterSuccess();
                }
            }.call(getActivity());
        } else if (AppConfig.getInstance().isGaozhong()) {
            // Same steps as the chuzhong branch, but with the gaozhong tree type and request.
            List<KeypointTreeInfo> keypointTrees = JsonMapper.jsonToList(getIntent().getStringExtra("keyPointTrees"),
                    new TypeToken<List<KeypointTreeInfo>>(){});
            new SetCourseSetKeypointTreesApi(keypointTrees) {
                @Override
                protected void onSuccess(Void aVoid) {
                    super.onSuccess(aVoid);
                    mContextDelegate.dismissDialog(IdentifyDialog.class);
                    UIUtils.toast("验证通过");
                    afterSuccess();
                }

                @Override
                protected void onFailed(ApiException e) {
                    super.onFailed(e);
                    mContextDelegate.dismissDialog(IdentifyDialog.class);
                    UIUtils.toast("请重新完善信息");
                    afterFailed();
                }
                @Override
                protected void onAlreadySet() {
                    afterSuccess();
                }
            }.call(getActivity());
        }
    }

    private void doUpdateQuiz(int quizId) throws Exception {
        // The quiz id may be -1 when the multi-quiz branch gets no quiz extra.
        new UpdateQuizApi(quizId) {
            @Override
            protected boolean onHttpStatusException(HttpStatusException e) {
                mContextDelegate.dismissDialog(IdentifyDialog.class);
                UIUtils.toast("请重新完善信息");
                afterFailed();
                return super.onHttpStatusException(e);
            }
        }.syncCall(getActivity());
        // Runs after the synchronous quiz update returns, back on the main thread.
        runOnUiThread(() -> {
            mContextDelegate.dismissDialog(IdentifyDialog.class);
            UIUtils.toast("验证通过");
            afterSuccess();
        });
    }

    /**
     * In non-Vallenix builds, both this and afterFailed mark the current course set's phase active.
     * Success then syncs home data.
     */
    @Override
    protected void afterSuccess() {
        if (!AppConfig.getInstance().isVallenix()) {
            DataSource.getInstance().getPrefStore().setPhaseToActive(AppConfig.getInstance().getCourseSetId(), true);
        }
        HomeSynchronizer.updateAndCheckAll(getActivity(), true);
    }

    protected void afterFailed() {
        if (!AppConfig.getInstance().isVallenix()) {
            DataSource.getInstance().getPrefStore().setPhaseToActive(AppConfig.getInstance().getCourseSetId(), true);
        }
        // Failure does not sync home data; it opens the learning phase selection instead.
        ActivityUtils.toLearningPhaseSelectActivity(getActivity(), true, false);
    }
}
