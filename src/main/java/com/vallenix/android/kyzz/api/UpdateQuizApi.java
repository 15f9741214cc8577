/*
 * Sends a PUT to a URL built from the quiz id, with the shared empty form as body. It returns
 * nothing from the response.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsPutApi;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;

import org.apache.http.HttpResponse;

public class UpdateQuizApi extends AbsPutApi<FbEmptyConst.EMPTY_FORM, Void> {

    public UpdateQuizApi(int quizId) {
        // The quiz id is carried only in the URL from CourseSetUrl.updateQuizUrl, so the form is
        // empty.
        super(CourseSetUrl.updateQuizUrl(quizId), EmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Void decodeResponse(HttpResponse raw) throws DecodeResponseException {
        return null;
    }

    @Override
    protected String apiName() {
        return UpdateQuizApi.class.getSimpleName();
    }
}
