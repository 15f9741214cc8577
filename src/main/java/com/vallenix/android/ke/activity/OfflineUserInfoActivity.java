/*
 * Collects a learner's details for a lecture (name, gender, phone, ID number, nation, and a ticket
 * number under template 2), uploads them, and hands them back to the caller. Startup rejects a
 * call with no prefix or a non-positive lecture id, then loads the nation list; any
 * LectureUserInfo passed in is written into the form only after that list arrives. collectUserInfo
 * copies the form into the shared lectureUserInfo field, and both submit and back press check that
 * object with validateUserInfo. Backing out with incomplete data opens LackUserInfoDialog, and a
 * cancel of that dialog, delivered as a broadcast, closes the screen.
 */
package com.vallenix.android.ke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.ui.NationSpinner;
import com.vallenix.android.module.pay.api.NationListApi;
import com.vallenix.android.module.pay.data.LectureUserInfo;
import com.vallenix.android.module.pay.dialog.LackUserInfoDialog;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastRegistry;
import unnamed.DialogButtonIntent;
import unnamed.EditTextUtils;
import unnamed.SaveUserInfoRequest;
import unnamed.StringUtils2;
import unnamed.UiHelper;

public class OfflineUserInfoActivity extends BaseActivity {
    /** The request code the older checkout opens this form under after a paid exam lecture. */
    public static final int REQUEST_CODE = 12;

    @BindView(R.id.pay_user_gender)
    RadioGroup genderGroupView;
    @BindView(R.id.pay_user_gender_male)
    RadioButton genderMaleView;
    @BindView(R.id.pay_user_gender_female)
    RadioButton genderFemaleView;
    @BindView(R.id.pay_user_name)
    EditText userNameView;
    @BindView(R.id.pay_user_phone)
    EditText userPhoneView;
    @BindView(R.id.pay_user_ticket_contianer)
    ViewGroup tickerContainer;
    @BindView(R.id.pay_user_ticket)
    EditText ticketView;
    @BindView(R.id.pay_user_id_number)
    EditText idNumberView;
    @BindView(R.id.pay_user_nation)
    NationSpinner nationSpinner;
    @BindView(R.id.submit_view)
    TextView submitView;

    /**
     * Replaced wholesale by the server's list in loadNations and then handed to the spinner.
     */
    private List<String> nationList = new ArrayList<>();
    /**
     * These four request parameters come from the launch. kePrefix and a positive lectureId are
     * required. lectureUserInfo, when present, pre-fills the form and is also the object that gets
     * edited and uploaded. A templateId of 2 adds the ticket field to both the form and the
     * validation.
     */
    @RequestParam
    private String kePrefix;
    @RequestParam
    private long lectureId;
    @RequestParam
    private LectureUserInfo lectureUserInfo;
    @RequestParam
    private int templateId;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_offline_user_info;
    }

    @Override
    public int getStatusBarColorRes() {
        return R.color.white_default;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a prefix or lecture id no save request can be built, so the screen shows a toast
        // and closes before it wires any view.
        if (StringUtils2.isEmpty(kePrefix) || lectureId <= 0) {
            UiHelper.showToast(getString(R.string.illegal_call));
            finish();
            return;
        }
        // The watchers are attached before fillUserInfo runs, so text it sets later also triggers
        // the size switch.
        addTextSizeWatcher(userNameView);
        addTextSizeWatcher(userPhoneView);
        addTextSizeWatcher(idNumberView);
        addTextSizeWatcher(ticketView);

        // Template 2 additionally asks for the exam ticket number
        if (templateId == 2) {
            tickerContainer.setVisibility(View.VISIBLE);
        }

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collectUserInfo writes into the lectureUserInfo field and returns that same
                // object, so the instance validated here is the one uploaded below. With tip set
                // to true, the first failing check shows a toast.
                LectureUserInfo userInfo = collectUserInfo();
                boolean valid = validateUserInfo(userInfo, true);
                if (!valid) {
                    // Tracking is recorded on both the invalid and the submitted path, so every
                    // click is logged exactly once.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // On success the saved info goes back under the extra "user_info" with RESULT_OK,
                // and the form closes.
                new SaveUserInfoRequest(kePrefix, lectureId, lectureUserInfo) {
                    @Override
                    protected void onSuccess(Void result) {
                        super.onSuccess(result);
                        UiHelper.showToast("个人信息信息保存成功");
                        Intent intent = new Intent();
                        intent.putExtra("user_info", lectureUserInfo);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void notifyFail(int errCode, String error) {
                        super.notifyFail(errCode, error);
                        // The server's error text is appended to the failure toast. The form stays
                        // open so the user can submit again.
                        UiHelper.showToast("上传个人信息失败：" + error);
                    }
                }.execute(getSelf());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Loaded last because filling the form waits for the nation list.
        loadNations();
    }

    @Override
    public void onBackPressed() {
        // The return value is not needed because the method updates lectureUserInfo in place. It
        // is then validated silently, with tip set to false.
        collectUserInfo();
        if (!validateUserInfo(lectureUserInfo, false)) {
            // Returning without calling super keeps the activity open while the dialog decides.
            lifecycleDelegate.showDialog(LackUserInfoDialog.class);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds a receiver for DIALOG_CANCELED on top of the base registry.
        return super.createBroadcastRegistry().addReceiver("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (!intent.getAction().equals("DIALOG_CANCELED")) {
            return;
        }
        // Only a cancel of the LackUserInfoDialog opened by this activity closes it; cancel
        // broadcasts from other dialogs are ignored.
        if (new DialogButtonIntent(intent).isForDialog(this, LackUserInfoDialog.class)) {
            finish();
        }
    }

    /**
     * Called only after nationSpinner.setData, so the stored nation is selected against the loaded
     * list.
     */
    private void fillUserInfo() {
        userNameView.setText(lectureUserInfo.getName());
        userPhoneView.setText(lectureUserInfo.getPhone());
        idNumberView.setText(lectureUserInfo.getIdNumber());
        ticketView.setText(lectureUserInfo.getTicketNumber());
        // Gender 0 checks male and 1 checks female. Any other value leaves both buttons unchecked,
        // which validateUserInfo then rejects.
        if (lectureUserInfo.getGender() == 0) {
            genderMaleView.setChecked(true);
        } else if (lectureUserInfo.getGender() == 1) {
            genderFemaleView.setChecked(true);
        }

        nationSpinner.setSelected(lectureUserInfo.getNation());
    }

    private void loadNations() {
        new NationListApi() {
            @Override
            protected void onSuccess(ApiResult result) {
                super.onSuccess(result);
                // A null result is handled like a failure. The screen shows a toast and closes,
                // because a nation is required and cannot be picked without the list.
                if (result != null) {
                    nationList = result.getDatas();
                    nationSpinner.setData(nationList);
                    if (lectureUserInfo != null) {
                        fillUserInfo();
                    }
                } else {
                    UiHelper.showToast(R.string.load_data_fail);
                    finish();
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                UiHelper.showToast(R.string.load_data_fail);
                finish();
            }
        }.execute(this);
    }

    /**
     * The checks run in a fixed order: name, gender, phone, ID number, ticket (template 2 only),
     * then nation. The method stops at the first failure, so it shows at most one toast. For
     * example, with a name filled in and gender 2, it returns false at the gender check and never
     * looks at the phone. A null info returns false with no toast.
     */
    private boolean validateUserInfo(LectureUserInfo info, boolean tip) {
        if (info == null) {
            return false;
        }
        if (StringUtils2.isEmpty(info.getName())) {
            if (tip) {
                UiHelper.showToast("请填写姓名");
            }
            return false;
        }
        if (info.getGender() != 0 && info.getGender() != 1) {
            if (tip) {
                UiHelper.showToast("请选择性别");
            }
            return false;
        }
        if (StringUtils2.isEmpty(info.getPhone())) {
            if (tip) {
                UiHelper.showToast("请输入手机号");
            }
            return false;
        }
        if (StringUtils2.isEmpty(info.getIdNumber())) {
            if (tip) {
                UiHelper.showToast("请输入身份证号");
            }
            return false;
        }

        if (templateId == 2) {
            if (StringUtils2.isEmpty(info.getTicketNumber())) {
                if (tip) {
                    UiHelper.showToast("请输入准考证号");
                }
                return false;
            }
        }

        if (StringUtils2.isEmpty(info.getNation())) {
            if (tip) {
                UiHelper.showToast("请选择民族");
            }
            return false;
        }
        return true;
    }

    /**
     * Creates the shared object on first use and then overwrites the text fields and the nation on
     * every call. The ticket is read only for template 2, so under other templates it keeps any
     * value passed in. Gender is set only when a button is checked, so an unchecked group leaves
     * the earlier value in place.
     */
    private LectureUserInfo collectUserInfo() {
        if (lectureUserInfo == null) {
            lectureUserInfo = new LectureUserInfo();
        }
        lectureUserInfo.setName(EditTextUtils.getText(userNameView));
        lectureUserInfo.setPhone(EditTextUtils.getText(userPhoneView));
        lectureUserInfo.setIdNumber(EditTextUtils.getText(idNumberView));
        if (templateId == 2) {
            lectureUserInfo.setTicketNumber(EditTextUtils.getText(ticketView));
        }
        lectureUserInfo.setNation(nationSpinner.getCurrSelected());
        if (genderMaleView.isChecked()) {
            lectureUserInfo.setGender(0);
        } else if (genderFemaleView.isChecked()) {
            lectureUserInfo.setGender(1);
        }
        return lectureUserInfo;
    }

    // Uses a smaller text size while the field is empty and only shows its hint
    private void addTextSizeWatcher(final EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field uses 13sp and any text switches it to 16sp.
                if (s.length() == 0) {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
