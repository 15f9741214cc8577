/*
 * Fetches the users to show while a match is found. The URL is built from tipsKey, no form fields
 * are sent, and the JSON body is decoded with the shared Gson into ApiResult.
 */
package com.vallenix.android.module.pk.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pk.data.BaseUserInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.GsonHelper;
import unnamed.ParamForm;
import unnamed.PkUrls;
import unnamed.SimpleApi;

/**
 * Users shown rolling by while a match is being found.
 */
public class MatchInfoListApi extends SimpleApi<ParamForm.EmptyParamForm, MatchInfoListApi.ApiResult> {

    public MatchInfoListApi(String tipsKey) {
        super(
                PkUrls.buildMatchListUrl(tipsKey),
                ParamForm.EMPTY_FORM_INSTANCE
        );
    }

    @Override
    public ApiResult decodeResponse(String rsp) throws DecodeResponseException {
        // Malformed JSON makes Gson throw its unchecked JsonSyntaxException, which passes through
        // this method as it is.
        return GsonHelper.getGson().fromJson(rsp, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        /**
         * Stays null when the response has no users field, so callers get null rather than an
         * empty list.
         */
        private List<BaseUserInfo> users;

        public List<BaseUserInfo> getUsers() {
            return users;
        }
    }
}
