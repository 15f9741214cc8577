/*
 * Edits the logged-in user's nickname. The field is prefilled with the current nickname, cut to 12
 * characters. Tapping finish closes at once if the text is unchanged. Otherwise the text is
 * checked locally for emptiness, length 2 to 12 and TextValidator rules. It then goes to the
 * server in two chained calls: CheckNickApi for conflicts, then UpdateSettingsApi to save. A
 * successful save updates the stored user, returns RESULT_OK and closes the screen.
 */
package com.vallenix.android.uni.activity.profile;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.register.CheckNickApi;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.uni.api.profile.UpdateSettingsApi;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.uni.ui.bar.BackBar;
import com.vallenix.android.ui.RichInputCell;

import unnamed.CommonUtils;
import unnamed.Statistics;
import unnamed.StringUtils;
import unnamed.TextValidator;
import unnamed.ToastUtils;

public class NickEditActivity extends BaseActivity {
    @ViewId(R.id.input_nick)
    RichInputCell nickInput;
    @ViewId(R.id.text_finish)
    private View finishView;
    @ViewId(R.id.title_bar)
    BackBar titleBar;

    @Override
    protected final int getLayoutId() {
        return R.layout.profile_activity_nick_edit;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An optional "title" extra replaces the title bar text, but only when it is not blank.
        if (getIntent() != null && !StringUtils.isBlank(getIntent().getStringExtra("title"))) {
            this.titleBar.setTitle(getIntent().getStringExtra("title"));
        }
        String nickname = UserLogic.getInstance().getLoginUser().getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            // Cut to the 12-character maximum that the length check enforces. A 15-character
            // stored nickname shows as its first 12, so submitting it unedited counts as a change
            // at the equality test below.
            if (nickname.length() > 12) {
                this.nickInput.setInputText(nickname.substring(0, 12), true);
            } else {
                this.nickInput.setInputText(nickname, true);
            }
        }
        this.finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Statistics.getInstance().onEvent(NickEditActivity.this.getBaseContext(), "fb_my_complete_add_username");
                final String inputText = NickEditActivity.this.nickInput.getInputText();
                // Compared with the full stored nickname. An unchanged value closes the screen
                // with no result set and no network call.
                if (inputText.equals(UserLogic.getInstance().getLoginUser().getNickname())) {
                    NickEditActivity.this.finish();
                } else {
                    int passed;
                    String errorTip = null;
                    // Checks run in order: empty, then length, then allowed characters. Only the
                    // first failure's tip is kept.
                    if (TextUtils.isEmpty(inputText)) {
                        errorTip = NickEditActivity.this.getString(CommonUtils.nickEmptyTip);
                    } else {
                        int lengthTip = CommonUtils.nickLengthTip;
                        // Bounds are 2 and 12 inclusive as passed. Each bound's message is
                        // formatted from the same string resource with its number, and an empty or
                        // null result means the length passed.
                        errorTip = CommonUtils.checkLength(inputText, 2, 12, NickEditActivity.this.getString(lengthTip, Integer.valueOf(2)), NickEditActivity.this.getString(lengthTip, Integer.valueOf(12)));
                        if (TextUtils.isEmpty(errorTip)) {
                            if (!TextValidator.isValid(inputText)) {
                                errorTip = NickEditActivity.this.getString(CommonUtils.nickInvalidTip);
                            }
                        }
                    }
                    if (TextUtils.isEmpty(errorTip)) {
                        // passed acts as a flag: 1 when no tip was set, 0 after the tip is
                        // toasted.
                        passed = 1;
                    } else {
                        ToastUtils.showText(errorTip);
                        passed = 0;
                    }
                    if (passed != 0) {
                        // The save runs only if the server reports the nickname available; a
                        // conflict only toasts and keeps the screen open.
                        new CheckNickApi(inputText) {
                            @Override
                            protected final void onNickConflict() {
                                ToastUtils.showTextRes(R.string.tip_nick_conflict);
                            }

                            @Override
                            protected final void onNickAvailable() {
                                // Saves the new nickname; the two zero arguments are passed
                                // unchanged to UpdateSettingsApi.
                                new UpdateSettingsApi(inputText, 0, 0) {
                                    @Override
                                    protected final void onSuccess(Object result) {
                                        UpdateSettingsApi.ApiResult apiResult = (UpdateSettingsApi.ApiResult) result;
                                        super.onSuccess(apiResult);
                                        ToastUtils.showToast(NickEditActivity.this, R.string.tip_user_info_save_success);
                                        // The local user takes the nickname the server returns,
                                        // not the typed text. If the server returns no user info,
                                        // the local copy stays unchanged, but the screen still
                                        // reports RESULT_OK.
                                        if (apiResult.getUserInfo() != null) {
                                            User user = UserLogic.getInstance().getLoginUser();
                                            user.setNickname(apiResult.getUserInfo().getNickname());
                                            UserLogic.getInstance().saveLoginUser(user);
                                        }
                                        // RESULT_OK tells the caller the nickname
                                        // changed.
                                        NickEditActivity.this.setResult(Activity.RESULT_OK);
                                        NickEditActivity.this.finish();
                                    }

                                    @Override
                                    protected final void onForbidden() {
                                        ToastUtils.showTextRes(R.string.tip_nick_forbidden);
                                    }

                                    @Override
                                    protected final void onConflict() {
                                        ToastUtils.showTextRes(R.string.tip_nick_conflict);
                                    }

                                    @Override
                                    protected final Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                                        // Shown as the loading dialog while the save request runs.
                                        return UpdateSettingsApi.SavingUserInfoDialog.class;
                                    }
                                }.call(NickEditActivity.this);
                            }
                        }.call(NickEditActivity.this);
                    }
                }
            }
        });
    }
}
