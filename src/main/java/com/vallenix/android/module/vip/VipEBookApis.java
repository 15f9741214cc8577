/*
 * Retrofit interface for e-book endpoints on the base URL from KeUrls, built by create through
 * ApiServiceFactory. Each call returns an Observable of a BaseRsp.
 */
package com.vallenix.android.module.vip;

import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.module.vip.ebook.list.data.CategoryItemBean;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.KeUrls;

public interface VipEBookApis {

    /**
     * len and start are sent as given for paging; cat_id takes the value of category_id.
     */
    @GET("/android/v3/ebook/list_by_cat")
    Observable<BaseRsp<List<EBookItemBean>>> ebookList(@Query("len") int len, @Query("start") long start, @Query("cat_id") long category_id);

    @GET("/android/v3/ebook/cat_items")
    Observable<BaseRsp<List<CategoryItemBean>>> categoryList();

    @GET("/android/v3/ebook/detail")
    Observable<BaseRsp<EBookItemBean>> ebookDetail(@Query("id") long id);

    @GET("/android/v3/ebook/user_browser_ebook")
    Observable<BaseRsp<List<EBookItemBean>>> readEbookBag();

    /**
     * Same len and start paging as ebookList, here for the user's paid books.
     */
    @GET("/android/v3/ebook/user_paid_ebook")
    Observable<BaseRsp<List<EBookItemBean>>> buyEbookBag(@Query("len") int len, @Query("start") long start);

    @GET("/android/v3/ebook/user_favorite_ebooks")
    Observable<BaseRsp<List<EBookItemBean>>> favoriteEbookBag(@Query("len") int len, @Query("start") long start);

    /**
     * Both values go into the URL query, so this POST has no body.
     */
    @POST("/android/v3/ebook/user_favorite_ebook/operate")
    Observable<BaseRsp<Boolean>> favoriteOperate(@Query("ebook_content_id") int ebookContentId, @Query("operation_type") int operationType);

    @POST("/android/v3/ebook/update/user_books")
    Observable<BaseRsp<Boolean>> addViewRecord(@Query("id") long id);

    /**
     * The base URL is read on each call, so a changed value from KeUrls applies to services
     * created afterwards.
     */
    static VipEBookApis create() {
        return ApiServiceFactory.getInstance().createService(KeUrls.getKeBaseUrl(), VipEBookApis.class);
    }
}
