package unnamed;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.module.account.LoginApi;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.apache.http.HttpResponse;

/**
 * The older screens' request that binds the account to a new phone number, given the code sent to
 * that number. It goes to the account host's phone reset, as the current change-phone screen sends
 * it; 400 (the number is unknown), 401 (a wrong code) and 409 (the number is taken) go to their
 * own callbacks.
 */
public abstract class ChangePhoneApi extends AbsPostApi<ParamForm, Void> {

    public ChangePhoneApi(String phone, String verificationCode) {
        super(LoginApi.getHost() + "/android/users/phone/resetV2", new ParamForm());
        form.addParam("phone", phone);
        form.addParam("verification", verificationCode);
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        return null;
    }

    @Override
    protected String apiName() {
        return ChangePhoneApi.class.getSimpleName();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        switch (e.getStatusCode()) {
            case 400:
                onPhoneNotExist();
                return true;
            case 401:
                onVerifyCodeError();
                return true;
            case 409:
                onPhoneConflict();
                return true;
            default:
                return super.onHttpStatusException(e);
        }
    }

    protected void onPhoneNotExist() {
    }

    protected void onVerifyCodeError() {
    }

    protected void onPhoneConflict() {
    }
}
