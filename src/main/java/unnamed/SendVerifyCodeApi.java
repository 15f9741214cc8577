package unnamed;

import com.vallenix.android.common.network.api.AbsGetStringPostApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.network.exception.HttpStatusException;

/**
 * The older screens' request for a verification code sent to a phone: the form carries the
 * encrypted "number:millis" info and what the code is for (as kyzz's PhoneVerificationApi sends
 * it); the response body is the code's token. 409 (the number is registered), 404 (no account has
 * the number) and 429 (codes asked for too often) go to their own callbacks.
 */
public abstract class SendVerifyCodeApi extends AbsGetStringPostApi<ParamForm> {

    /** What the code is for. */
    public static final class Type {
        public static final int REGISTER = 0;
        public static final int RETRIEVE = 1;
        public static final int CHANGE_PHONE = 2;
        public static final int CURRENT_PHONE = 3;
        public static final int NEW_PHONE = 4;
    }

    private static final String[] TYPE_NAMES = {"register", "retrieve", "change_phone", "current_phone", "new_phone"};

    public SendVerifyCodeApi(String info, int type) {
        super(ApeUrl.phoneVerificationUrl(), new ParamForm());
        form.addParam("info", info);
        form.addParam("type", TYPE_NAMES[type]);
    }

    @Override
    protected String apiName() {
        return SendVerifyCodeApi.class.getSimpleName();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        switch (e.getStatusCode()) {
            case 409:
                onPhoneConflict();
                return true;
            case 404:
                onPhoneNotExist();
                return true;
            case 429:
                onTooManyRequests();
                return true;
            default:
                return super.onHttpStatusException(e);
        }
    }

    protected void onTooManyRequests() {
    }

    protected void onPhoneConflict() {
    }

    protected void onPhoneNotExist() {
    }
}
