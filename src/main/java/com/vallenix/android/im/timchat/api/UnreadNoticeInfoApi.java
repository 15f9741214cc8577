package com.vallenix.android.im.timchat.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.ImUrls;
import unnamed.ParamForm;
import unnamed.SimpleObjectApi;
import unnamed.GsonProvider;

public class UnreadNoticeInfoApi extends SimpleObjectApi {

    public UnreadNoticeInfoApi(String sourceId){
        super(ImUrls.unreadUrl(sourceId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return decodeResult(content);
    }

    public ApiResult decodeResult(String content) throws DecodeResponseException{
        return GsonProvider.getGsonCompact().fromJson(content, ApiResult.class);
    }

    public class ApiResult extends BaseData {
        private int unReadCount;

        public int getUnReadCount() {
            return unReadCount;
        }
    }
}
