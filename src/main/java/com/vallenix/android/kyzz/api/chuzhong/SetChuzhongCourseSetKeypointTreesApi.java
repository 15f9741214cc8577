/*
 * Posts a list of tree infos, serialized as JSON into one trees parameter, and ignores the reply
 * body. A 409 calls the abstract onAlreadySet, and other statuses go to the superclass.
 */
package com.vallenix.android.kyzz.api.chuzhong;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.chuzhong.ChuzhongKeypointTreeInfo;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.apache.http.HttpResponse;

import java.util.List;

import unnamed.ParamForm;

/** Sets the user's textbook (keypoint tree) of each course at once; 409 means they are set already. */
public abstract class SetChuzhongCourseSetKeypointTreesApi extends AbsPostApi<ParamForm, Void> {

    public SetChuzhongCourseSetKeypointTreesApi(List<ChuzhongKeypointTreeInfo> keypointTrees) {
        // This is the same URL the course-set tree GET uses. The POST method is what tells the two
        // requests apart.
        super(CourseSetUrl.chuzhongCourseSetKeypointTreesUrl(), new ParamForm());
        // The whole list travels as a single JSON string built by JsonMapper.listToJson, not as
        // one parameter per tree.
        form.addParam("trees", JsonMapper.listToJson(keypointTrees));
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        return null;
    }

    @Override
    protected String apiName() {
        return SetChuzhongCourseSetKeypointTreesApi.class.getSimpleName();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        // Only 409 is intercepted, and it returns true after the hook.
        if (e.getStatusCode() == 409) {
            onAlreadySet();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    protected abstract void onAlreadySet();
}
