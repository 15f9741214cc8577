/*
 * Base for POST calls whose result is the raw response body as a string; subclasses only supply
 * the URL and the parameter form.
 */
package com.vallenix.android.common.network.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.ParamsProvider;
import com.vallenix.android.common.util.HttpUtils;

import org.apache.http.HttpResponse;

public abstract class AbsGetStringPostApi<FORM extends ParamsProvider> extends AbsPostApi<FORM, String> {

    protected AbsGetStringPostApi(String url, FORM form) {
        super(url, form);
    }

    @Override
    protected String decodeResponse(HttpResponse response) throws DecodeResponseException {
        return HttpUtils.responseToString(response);
    }

}
