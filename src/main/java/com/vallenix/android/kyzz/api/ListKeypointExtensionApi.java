package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/**
 * The keypoints extending a keypoint of a category filter, or the keypoints of an exercise; tree asks
 * for them with their children. Ids of 0 and a null filter are not sent.
 */
public class ListKeypointExtensionApi extends AbsGetJsonArrayApi<ParamForm, Keypoint> {

    public ListKeypointExtensionApi(int courseId, ListCategoriesApi.Filter filter, int exerciseId,
                                    int keypointId, boolean tree) {
        super(CourseUrl.listKeypointExtensionUrl(courseId), new ParamForm());
        if (filter != null) {
            form.addParam("filter", filter.getValue());
        }
        if (exerciseId != 0) {
            form.addParam("exerciseId", exerciseId);
        }
        if (keypointId != 0) {
            form.addParam("keypointId", keypointId);
        }
        form.addParam("tree", String.valueOf(tree));
    }

    @Override
    protected Keypoint decodeJson(JSONObject jsonObj) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(jsonObj, Keypoint.class);
    }

    @Override
    protected String apiName() {
        return ListKeypointExtensionApi.class.getSimpleName();
    }
}
