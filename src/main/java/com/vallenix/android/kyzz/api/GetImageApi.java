/*
 * Builds image requests for the abstract GetImageApi, either from a course id and image name
 * turned into a URL by CourseUrl or from a URL given directly. Quality, maximum width and
 * auto-rotate settings travel in a GetImageForm.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.common.network.api.AbsImageApi;
import com.vallenix.android.common.network.form.GetImageForm;
import com.vallenix.android.kyzz.constant.CourseUrl;

public abstract class GetImageApi extends AbsImageApi<GetImageForm> {
    public GetImageApi(int courseId, String name, int quality, int maxWidth, boolean autoRotate) {
        super(CourseUrl.getImageUrl(courseId, name), new GetImageForm(quality, maxWidth, autoRotate));
    }

    public GetImageApi(String url, int quality, int maxWidth, boolean autoRotate) {
        super(url, new GetImageForm(quality, maxWidth, autoRotate));
    }

    public GetImageApi(String url) {
        // Passes a null form instead of a GetImageForm, for callers that have only a URL.
        super(url, null);
    }

    @Override
    protected String apiName() {
        return GetImageApi.class.getSimpleName();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        return true;
    }
}
