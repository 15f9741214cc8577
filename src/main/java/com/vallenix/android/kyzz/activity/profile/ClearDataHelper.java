package com.vallenix.android.kyzz.activity.profile;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.activity.gaozhong.CourseKeypointTreeSelectActivity;
import com.vallenix.android.kyzz.api.profile.CheckPasswordApi;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.ui.sikao.ClearDataConfirmDialog;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/**
 * The profile's "clear data" row (sikao): a user with a password confirms it, then the exercise
 * records are cleared; a user without one is told to set one first. The screen hands the confirmed
 * (encrypted) password back to {@link #onConfirm}.
 */
public class ClearDataHelper {

    private final FbActivity activity;

    public ClearDataHelper(FbActivity activity) {
        this.activity = activity;
    }

    public void check() {
        new CheckPasswordApi() {
            @Override
            protected void afterCheckPassword(boolean hasPassword) {
                if (hasPassword) {
                    activity.getContextDelegate().showDialog(ClearDataConfirmDialog.class);
                } else {
                    activity.getContextDelegate().showDialog(NoPasswordWarningDialog.class);
                }
            }
        }.call(activity);
    }

    public void onConfirm(String encryptedPassword) {
        new ClearDataApi(encryptedPassword) {
            @Override
            protected void onSuccess(Void data) {
                super.onSuccess(data);
                UIUtils.toast(activity, "做题记录已清空");
            }

            @Override
            protected boolean onHttpStatusException(HttpStatusException e) {
                if (e.getStatusCode() == 403) {
                    UIUtils.toast(activity, "密码错误");
                    activity.getContextDelegate().showDialog(ClearDataConfirmDialog.class);
                    return true;
                }
                return super.onHttpStatusException(e);
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                UIUtils.toast(activity, "清空失败");
            }
        }.call(activity);
    }

    /**
     * The user has no password yet: the positive button opens the password screen. Its words are
     * the textbook screen's no-password warning, which already tells of clearing the records.
     */
    public static class NoPasswordWarningDialog extends CourseKeypointTreeSelectActivity.EditPasswordDialog {
    }

    private static class ClearDataApi extends AbsPostApi<ParamForm, Void> {

        ClearDataApi(String encryptedPassword) {
            super(CourseSetUrl.clearDataUrl(), new ParamForm());
            form.addParam("password", encryptedPassword);
        }

        @Override
        protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
            return null;
        }

        @Override
        protected String apiName() {
            return ClearDataApi.class.getSimpleName();
        }
    }
}
