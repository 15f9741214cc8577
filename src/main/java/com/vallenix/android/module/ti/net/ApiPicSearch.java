package com.vallenix.android.module.ti.net;

import com.vallenix.android.module.ti.model.QuestionPage;
import com.vallenix.android.module.ti.model.QuestionRsp;
import com.vallenix.android.module.ti.model.SearchStatus;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;

/**
 * Question search by photo: the photo goes up with the course prefix and comes back as a page of
 * matching questions; the status tells per course whether a photo's search is done; a feedback
 * on a search names the search's request id.
 */
public interface ApiPicSearch {

    static ApiPicSearch getInstance() {
        return createApi();
    }

    static ApiPicSearch createApi() {
        return ApiServiceFactory.getInstance().createService(ApiHosts.getHostUrl(), ApiPicSearch.class);
    }

    @POST("/android/ti/picSearch")
    Observable<QuestionRsp<QuestionPage>> picSearch(@Body MultipartBody body);

    @GET("/android/ti/picSearch/status")
    Observable<BaseRsp<List<SearchStatus>>> picSearchStatus(@Query("imageHash") String imageHash);

    @FormUrlEncoded
    @POST("/android/ti/picSearch/feedback")
    Observable<BaseRsp<Boolean>> feedback(@Field("requestId") long requestId,
                                          @Field("coursePrefix") String coursePrefix,
                                          @Field("content") String content);
}
