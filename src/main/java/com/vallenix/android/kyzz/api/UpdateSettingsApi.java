/*
 * Posts a user's nickname, school id and quiz id to the settings URL, and sends only the fields
 * that are set. Subclasses must handle a forbidden nickname and may handle a conflicting one. The
 * status handler routes 403 and 409 to those hooks. SavingUserInfoDialog is a progress dialog type
 * declared alongside.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.dialog.ProgressDialogFragment;
import android.text.TextUtils;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.common.network.api.AbsPostApi;
import unnamed.ParamForm;
import com.vallenix.android.kyzz.constant.CourseSetUrl;

import org.apache.http.HttpResponse;

public abstract class UpdateSettingsApi extends AbsPostApi<UpdateSettingsApi.UpdateSettingsForm, Void> {

    public UpdateSettingsApi(String nickName, int schoolId, int quizId) {
        super(CourseSetUrl.updateSettingUrl(), new UpdateSettingsForm(nickName, schoolId, quizId));
    }

    @Override
    protected Void decodeResponse(HttpResponse raw) throws DecodeResponseException {
        return null;
    }

    @Override
    protected String apiName() {
        return UpdateSettingsApi.class.getSimpleName();
    }

    /**
     * A 403 calls onNickForbidden and a 409 (another user has the nickname) onNickConflicted; both
     * count as handled, so the base class error handling never runs for them. Any other status is
     * passed to the superclass.
     */
    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        boolean handled;
        if (e.getStatusCode() == 403) {
            onNickForbidden();
            handled = true;
        } else if (e.getStatusCode() == 409) {
            onNickConflicted();
            handled = true;
        } else {
            handled = super.onHttpStatusException(e);
        }
        return handled;
    }

    /**
     * Every concrete subclass has to react to a 403 here, because the class is abstract over this
     * hook.
     */
    protected abstract void onNickForbidden();

    /**
     * By default a 409 is swallowed. It still counts as handled, so nothing is reported unless a
     * subclass overrides this.
     */
    protected void onNickConflicted() {
    }

    protected static class UpdateSettingsForm extends ParamForm {

        private static final String PARAM_NICK_NAME = "nickname";
        private static final String PARAM_SCHOOL_ID = "schoolId";
        private static final String PARAM_QUIZ_ID = "quizId";

        /**
         * Empty nicknames and zero ids are left out, so they are not changed. For example, ("", 5,
         * 0) sends only schoolId=5, and ("", 0, 0) sends no parameters at all.
         */
        public UpdateSettingsForm(String nickName, int schoolId, int quizId) {
            if (!TextUtils.isEmpty(nickName)) {
                addParam(PARAM_NICK_NAME, nickName);
            }
            if (schoolId != 0) {
                addParam(PARAM_SCHOOL_ID, schoolId);
            }
            if (quizId != 0) {
                addParam(PARAM_QUIZ_ID, quizId);
            }
        }
    }

    /** Shown while the user's settings are saved. */
    public static class SavingUserInfoDialog extends ProgressDialogFragment {
    }
}
