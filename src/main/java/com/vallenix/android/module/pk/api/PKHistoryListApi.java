/*
 * Fetches one page of history. tipsKey, cursor and limit all go into the URL, and no form fields
 * are sent. The body is decoded with the shared Gson into ApiResult, whose cursor tells whether
 * another page exists.
 */
package com.vallenix.android.module.pk.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pk.data.PKHistoryInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.GsonHelper;
import unnamed.ParamForm;
import unnamed.PkUrls;
import unnamed.SimpleApi;

/**
 * One page of the user's PK history, starting at cursor.
 */
public class PKHistoryListApi extends SimpleApi<ParamForm.EmptyParamForm, PKHistoryListApi.ApiResult> {

    public PKHistoryListApi(String tipsKey, int cursor, int limit) {
        super(
                PkUrls.buildHistoryListUrl(tipsKey, cursor, limit),
                ParamForm.EMPTY_FORM_INSTANCE
        );
    }

    @Override
    public ApiResult decodeResponse(String rsp) throws DecodeResponseException {
        // Malformed JSON makes Gson throw its unchecked JsonSyntaxException, which passes through
        // this method as it is.
        return GsonHelper.getGson().fromJson(rsp, ApiResult.class);
    }

    /**
     * A negative cursor means there is no further page.
     */
    public static class ApiResult extends BaseData {
        private int cursor;
        /**
         * Stays null when the response has no datas field, so an empty page may come back as null
         * rather than an empty list.
         */
        private List<PKHistoryInfo> datas;

        public int getCursor() {
            return cursor;
        }

        public List<PKHistoryInfo> getDatas() {
            return datas;
        }
    }
}
