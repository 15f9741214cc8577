/*
 * Requests offline data for one exercise, sending the exercise key and a set of font ids as
 * request parameters. The reply is mapped to OfflineData and run through
 * OfflineUtils.filterFormulaOfflineItems before it is handed back. The nested form builds both
 * parameters once, at construction.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import unnamed.ParamForm;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.OfflineData;
import com.vallenix.android.kyzz.util.OfflineUtils;

import org.json.JSONObject;

public class GetOfflineDataApi extends AbsGetJsonApi<GetOfflineDataApi.GetOfflineDataForm, OfflineData> {
    public GetOfflineDataApi(int exerciseKey, int[] exerciseFormSignFonts) {
        super(CourseSetUrl.getOfflineUrl(), new GetOfflineDataForm(exerciseKey, exerciseFormSignFonts));
    }

    @Override
    protected OfflineData decodeJson(JSONObject json) throws DecodeResponseException {
        OfflineData offline = JsonMapper.parseJsonObject(json, OfflineData.class);
        // Filtering happens inside decoding, so every caller of this API receives the object only
        // after this step; the same instance is then returned.
        OfflineUtils.filterFormulaOfflineItems(offline);
        return offline;
    }

    @Override
    protected String apiName() {
        return GetOfflineDataApi.class.getSimpleName();
    }

    protected static class GetOfflineDataForm extends ParamForm {
        private static final String PARAM_QUIZ_ID = "quizId";
        private static final String PARAM_FORMULA_FONTS = "formulaFonts";

        public GetOfflineDataForm(int exerciseKey, int[] exerciseFormSignFonts) {
            // The exercise key is sent under the quizId parameter name.
            addParam(PARAM_QUIZ_ID, exerciseKey);
            // The int array is flattened with CollectionUtils.join and a comma separator into a
            // single formulaFonts value.
            addParam(PARAM_FORMULA_FONTS, CollectionUtils.join(exerciseFormSignFonts, ","));
        }
    }
}
