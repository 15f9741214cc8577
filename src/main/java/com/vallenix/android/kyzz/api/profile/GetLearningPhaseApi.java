package com.vallenix.android.kyzz.api.profile;

import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.data.Phase;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/** The learning phases, each with whether the user is active in it and whether it was last used. */
public class GetLearningPhaseApi extends AbsGetJsonArrayApi<ParamForm, Phase> {

    public GetLearningPhaseApi() {
        super(ApeUrl.getLearningPhaseUrl(), new ParamForm());
    }

    @Override
    protected Phase decodeJson(JSONObject jsonObj) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(jsonObj, Phase.class);
    }

    @Override
    protected String apiName() {
        return GetLearningPhaseApi.class.getSimpleName();
    }
}
