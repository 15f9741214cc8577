/*
 * Retrieves a forgotten password through two nested variants that share this base. The email
 * variant posts an "email" field, and the phone variant posts "phone" and then "verification".
 * Both pass their url and form to the protected constructor, and both inherit null decoding and
 * the mapping of a 404 status to onAccountNotExist. The phone variant checks 410 and 400 first and
 * then defers to the base override, so a 404 on that path still reaches onAccountNotExist.
 */
package com.vallenix.android.kyzz.api.register;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/**
 * Password retrieval: by mail for email accounts, by a verification code for phone accounts. A
 * 404 means no account has that email or number.
 */
public abstract class RetrievePasswordApi extends AbsPostApi<ParamForm, Void> {

    /**
     * Protected, so only subclasses such as the two nested variants choose the url and form.
     */
    protected RetrievePasswordApi(String url, ParamForm form) {
        super(url, form);
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        return null;
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        if (e.getStatusCode() == 404) {
            onAccountNotExist();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    protected abstract void onAccountNotExist();

    /** Mails a retrieval link to the account's email. */
    public static abstract class RetrieveEmailPasswordApi extends RetrievePasswordApi {

        public RetrieveEmailPasswordApi(String email) {
            super(ApeUrl.retrieveEmailPasswordUrl(), form("email", email));
        }

        @Override
        protected String apiName() {
            return RetrieveEmailPasswordApi.class.getSimpleName();
        }
    }

    /**
     * Checks the code sent to the phone. 410 means the code has expired, 400 that it is wrong.
     */
    public static abstract class RetrieveMobilePasswordApi extends RetrievePasswordApi {

        public RetrieveMobilePasswordApi(String phone, String verificationCode) {
            super(ApeUrl.retrieveMobilePasswordUrl(), form("phone", phone));
            // Here form is the inherited field, which already holds "phone", so the code is
            // appended to the same form after it.
            form.addParam("verification", verificationCode);
        }

        @Override
        protected String apiName() {
            return RetrieveMobilePasswordApi.class.getSimpleName();
        }

        @Override
        protected boolean onHttpStatusException(HttpStatusException e) {
            if (e.getStatusCode() == 410) {
                onVerificationOutdate();
                return true;
            }
            if (e.getStatusCode() == 400) {
                onVerificationError();
                return true;
            }
            return super.onHttpStatusException(e);
        }

        protected abstract void onVerificationOutdate();

        protected abstract void onVerificationError();
    }

    /**
     * Builds a form with a single field. It must be static because it runs inside the super(...)
     * argument list, where no instance member may be used.
     */
    private static ParamForm form(String key, String value) {
        ParamForm form = new ParamForm();
        form.addParam(key, value);
        return form;
    }
}
