package com.vallenix.android.kefu;

import com.vallenix.android.kefu.data.KefuConfigNode;
import com.vallenix.android.retrofit.data.BaseRsp;

import io.reactivex.Observable;
import retrofit2.http.GET;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

/**
 * The app server's helpdesk settings: the menu tree a visitor walks before a chat starts.
 */
public interface KefuApi {

    static KefuApi getInstance() {
        return ApiServiceFactory.getInstance().createService(KeUrls.getKeBaseUrl(), KefuApi.class);
    }

    @GET("/android/kefu/config")
    Observable<BaseRsp<KefuConfigNode>> kefuConfig();
}
