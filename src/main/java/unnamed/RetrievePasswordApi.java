package unnamed;

import com.vallenix.android.kyzz.api.register.RetrievePasswordApi.RetrieveEmailPasswordApi;
import com.vallenix.android.kyzz.api.register.RetrievePasswordApi.RetrieveMobilePasswordApi;

/** The older screens' names for kyzz's password-retrieval requests. */
public final class RetrievePasswordApi {

    private RetrievePasswordApi() {
    }

    /** Checks the code sent to the phone (410: expired, 400: wrong). */
    public abstract static class VerifyApi extends RetrieveMobilePasswordApi {
        public VerifyApi(String phone, String verificationCode) {
            super(phone, verificationCode);
        }

        /** The phone step has no account-missing case of its own: the code was sent to it. */
        @Override
        protected void onAccountNotExist() {
        }
    }

    /** Mails a retrieval link to the account's email. */
    public abstract static class EmailApi extends RetrieveEmailPasswordApi {
        public EmailApi(String email) {
            super(email);
        }
    }
}
