/*
 * Fetches share info for several kinds of item through static factories. Each factory pairs a
 * course URL with a form whose type parameter selects the kind and whose id parameter names the
 * item. Because the constructors are private, instances come only from these factories. The
 * course-scoped constructor derives the URL from the course id, while the lottery factory takes
 * its URL from ApeUrl and records course id 0. In every case the reply is decoded into ShareInfo.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import unnamed.ParamForm;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.ShareInfo;

import org.json.JSONObject;

public class GetShareInfoApi extends AbsGetJsonApi<GetShareInfoApi.GetShareInfoForm, ShareInfo> 
        implements ICourseApi {
    
    public static GetShareInfoApi newGetUserReportShareInfoApi(int courseId) {
        // User report share info sends type 1 and no id parameter.
        return new GetShareInfoApi(courseId, GetShareInfoForm.newGetUserReportShareInfoForm());
    }

    public static GetShareInfoApi newGetQuickReportShareInfoApi(int courseId, int exerciseKey) {
        // Quick report share info sends type 3 with the exercise key as its id.
        return new GetShareInfoApi(courseId, GetShareInfoForm.newGetQuickReportShareInfoForm(exerciseKey));
    }

    public static GetShareInfoApi newGetPaperReportShareInfoApi(int courseId, int paperKey) {
        // Paper report share info sends type 2 with the paper key as its id; the quick report and
        // paper report codes do not follow the order of the factories.
        return new GetShareInfoApi(courseId, GetShareInfoForm.newGetPaperReportShareInfoForm(paperKey));
    }

    public static GetShareInfoApi newGetRankShareInfoApi(int courseId, int rankKey) {
        // Rank share info sends type 5 with the rank key as its id.
        return new GetShareInfoApi(courseId, GetShareInfoForm.newGetRankShareInfoForm(rankKey));
    }

    /** A lottery card's share info; it belongs to no course. */
    public static GetShareInfoApi newGetLotteryShareInfoApi(int lotteryCardType, int awardId) {
        // The card type goes into the type parameter and the award id into id, using the
        // two-argument form constructor; a course id of 0 is stored, so getCourseId returns 0.
        return new GetShareInfoApi(ApeUrl.getLotteryShareInfoUrl(), 0,
                new GetShareInfoForm(lotteryCardType, awardId));
    }

    /**
     * Holds 0 for lottery share info; otherwise it is the course whose URL the request uses.
     */
    private int courseId;
    private GetShareInfoApi(int courseId, GetShareInfoForm form){
        super(CourseUrl.getShareInfoUrl(courseId), form);
        this.courseId = courseId;
    }

    private GetShareInfoApi(String url, int courseId, GetShareInfoForm form) {
        super(url, form);
        this.courseId = courseId;
    }

    @Override
    protected ShareInfo decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, ShareInfo.class);
    }

    @Override
    protected String apiName() {
        return GetShareInfoApi.class.getSimpleName();
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    protected static class GetShareInfoForm extends ParamForm {
        private static final String PARAM_TYPE = "type";
        private static final String PARAM_ID = "id";

        public static GetShareInfoForm newGetUserReportShareInfoForm() {
            return new GetShareInfoForm(1);
        }

        public static GetShareInfoForm newGetQuickReportShareInfoForm(int id) {
            return new GetShareInfoForm(3, id);
        }

        public static GetShareInfoForm newGetPaperReportShareInfoForm(int id) {
            return new GetShareInfoForm(2, id);
        }

        public static GetShareInfoForm newGetRankShareInfoForm(int id) {
            return new GetShareInfoForm(5, id);
        }

        /**
         * Both values are sent under the generic type and id keys, whatever kind of item they
         * describe.
         */
        private GetShareInfoForm(int type, int id) {
            addParam(PARAM_TYPE, type);
            addParam(PARAM_ID, id);
        }

        /**
         * Used only for the user report, where no id is needed.
         */
        private GetShareInfoForm(int type) {
            addParam(PARAM_TYPE, type);
        }
    }
}
