/*
 * Logs a user in by posting either credentials or a single sign-on cookie, and decodes the JSON
 * reply into a User. The credentials constructor sends email or phone, password, a persistent flag
 * and the device id to the login URL. The cookie constructor sends only the device id to the SSO
 * URL and pulls the auth value out of the cookie string. onPreProcess then adds that value to the
 * outgoing request as a Cookie header. Every instance shares the same device id.
 */
package com.vallenix.android.kyzz.api;

import unnamed.DeviceInfo2;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonPostApi;
import unnamed.ParamForm;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.util.UniUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.NetscapeDraftSpec;
import org.json.JSONObject;

public class LoginApi extends AbsGetJsonPostApi<LoginApi.LoginForm, User>
{
    static public class LoginForm extends ParamForm
    {
        private static final String PARAM_PHONE = "phone";
        private static final String PARAM_PASSWORD = "password";
        private static final String PARAM_PERSISTENT = "persistent";
        private static final String PARAM_EMAIL = "email";
        private static final String PARAM_DEVICE = "device";

        public LoginForm(final RegUtils.AccountType accountType, final String account, final String password, final String device)
        {
            // Any account type other than EMAIL, null included, is sent under the phone key.
            if (accountType == RegUtils.AccountType.EMAIL)
                addParam(PARAM_EMAIL, account);
            else
                addParam(PARAM_PHONE, account);
            addParam(PARAM_PASSWORD, password);
            addParam(PARAM_PERSISTENT, Boolean.toString(true));
            addParam(PARAM_DEVICE, device);

            L.d(this, "account=" + account);
        }

        /**
         * Used by the cookie constructor, where the identity comes from the auth cookie rather
         * than from form fields.
         */
        public LoginForm(final String device)
        {
            addParam(PARAM_DEVICE, device);
        }
    }

    /**
     * This is computed once when the class loads, so DeviceInfo2 must be ready before LoginApi is
     * first used.
     */
    private static final String device = UniUtils.encodeDeviceId(DeviceInfo2.getInstance().getDeviceId());

    /**
     * Skips any run of double quotes before the value and captures up to the next quote or
     * semicolon, e.g. auth="a1b2" gives a1b2.
     */
    private static final Pattern AUTH_PATTERN=Pattern.compile("auth=\"*([^\";]+)\"*");

    /**
     * Null unless the cookie constructor found an auth value; onPreProcess adds a header only when
     * it is set.
     */
    private Cookie authCookie;

    public LoginApi(final String strCookie)
    {
        super(ApeUrl.ssoLoginUrl(), new LoginForm(device));
        L.d(this, "strCookie received");

        // find scans the whole string, so the auth value can sit among other cookies, e.g. uid=9;
        // auth="k7" gives k7; without a match, the request is sent with only the device id.
        Matcher m=AUTH_PATTERN.matcher(strCookie);
        if(m.find()) {
            L.d(this, "matches=true");
            String v=m.group(1);
            authCookie = new BasicClientCookie("auth", v);
        } else {
            L.e(this, "matches=false");
        }
    }

    public LoginApi(final RegUtils.AccountType accountType, final String account, final String password)
    {
        super(ApeUrl.loginUrl(), new LoginForm(accountType, account, password, device));
    }

    @Override
    protected void onPreProcess(final HttpUriRequest request)
    {
        // The base preprocessing runs first, and the cookie header is then added on top of
        // whatever headers it set.
        super.onPreProcess(request);
        if (authCookie != null) {
            List<Cookie> cookies = new ArrayList<Cookie>();
            cookies.add(authCookie);
            // NetscapeDraftSpec formats the single cookie as a Cookie request header of the form
            // auth=value.
            List<Header> headers = new NetscapeDraftSpec().formatCookies(cookies);
            for (Header header : headers) {
                L.d(this, "add Header name=" + header.getName());
                request.addHeader(header);
            }
        }
    }

    @Override
    protected void onPostProcess(final HttpResponse response) {
        super.onPostProcess(response);
    }


    @Override
    protected String apiName()
    {
        return LoginApi.class.getSimpleName();
    }

    @Override
    protected User decodeJson(JSONObject jsonObj) throws DecodeResponseException
    {
        return JsonMapper.parseJsonObject(jsonObj, User.class);
    }

}
