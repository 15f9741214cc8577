/*
 * Asks the password-check endpoint whether the user needs a password, with no form, and shows
 * PasswordCheckingDialog while the request runs. Once the request ends, the answer goes to the
 * subclass through onPasswordChecked. A 404 reply is taken as "no password required": handleError
 * clears the flag and reports the error as handled. Any other error goes to the base handler and
 * leaves the flag true.
 */
package com.vallenix.android.uni.api.profile;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;

import com.vallenix.android.network.exception.ApiException;
import unnamed.ApiForm;
import unnamed.ApiPaths;
import unnamed.ApiRequest;

public abstract class CheckPasswordApi extends ApiRequest<ApiForm.Form, Void> {
    /**
     * Starts true, and only the 404 branch in handleError sets it false, so every other outcome
     * reports true.
     */
    private boolean passwordRequired = true;

    public CheckPasswordApi() {
        super(ApiPaths.getPasswordCheckUrl(), null);
    }

    @Override
    protected final Class<? extends FbProgressDialogFragment> getProgressDialogClass() {
        return PasswordCheckingDialog.class;
    }

    @Override
    protected final void onFinish() {
        super.onFinish();
        // Reports, once the request has ended, whatever passwordRequired holds then.
        onPasswordChecked(passwordRequired);
    }

    @Override
    protected final boolean handleError(ApiException exception) {
        // Returning true claims the 404 so that the base handler does not treat it as a failure;
        // the flag change is the only result.
        if (exception.statusCode == 404) {
            passwordRequired = false;
            return true;
        }
        return super.handleError(exception);
    }

    public abstract void onPasswordChecked(boolean passwordRequired);

    @Override
    protected final String getApiTag() {
        return CheckPasswordApi.class.getSimpleName();
    }

    public static class PasswordCheckingDialog extends ProgressDialogFragment {
        @Override
        protected final String getMessage() {
            return null;
        }
    }
}
