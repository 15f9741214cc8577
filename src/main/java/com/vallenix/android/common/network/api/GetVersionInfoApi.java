/*
 * Fetches the client's version information as one JSON object and maps it onto VersionInfo. It
 * takes no parameters, so it sends the shared empty form.
 */
package com.vallenix.android.common.network.api;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ApiHosts;

/**
 * The latest client version, from "<webUrl>/<secretKey>/versions" as the newer VersionInfoRequest
 * asks.
 */
public class GetVersionInfoApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, VersionInfo> {

    public GetVersionInfoApi() {
        // The url is fixed when the api is made: the host's web url, the app config's key and
        // "versions", joined by slashes; a later change to either is not seen by this instance.
        super(String.format("%s/%s/versions", ApiHosts.getWebUrl(), FbAppConfig.getInstance().getSecretKey()),
                FbEmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected VersionInfo decodeJson(JSONObject json) throws DecodeResponseException {
        // Field mapping is left to JsonMapper; a parse failure surfaces as
        // DecodeResponseException.
        return JsonMapper.parseJsonObject(json, VersionInfo.class);
    }

    @Override
    protected String apiName() {
        // The simple class name serves as the api's name.
        return GetVersionInfoApi.class.getSimpleName();
    }
}
