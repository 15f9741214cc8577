/*
 * Declares the smart pen HTTP endpoints as a Retrofit interface. getInstance asks
 * ApiServiceFactory for an implementation rooted at the host plus /tiku-smart-pen-app/, and each
 * method's relative path resolves against that base. Reads return Observable for Rx callers, while
 * the point upload and point paging return Call for the caller to execute. Every reply is wrapped
 * in BaseRsp.
 */
package com.vallenix.android.smartpen;

import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.smartpen.data.Book;
import com.vallenix.android.smartpen.data.Chapter;
import com.vallenix.android.smartpen.data.NotePageInfo;
import com.vallenix.android.smartpen.data.PointItemRsp;
import com.vallenix.android.smartpen.data.PointServerBean;
import com.vallenix.android.smartpen.table.FbPointBean;

import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import io.reactivex.Observable;
import unnamed.ApiServiceFactory;

public interface SmartpenApi {

    static SmartpenApi getInstance() {
        // The base URL ends in a slash, because Retrofit rejects a base URL without one and the
        // relative paths below append to it.
        return ApiServiceFactory.getInstance().createService(
                ApiHosts.getHost() + "/tiku-smart-pen-app/",
                SmartpenApi.class);
    }

    @GET("user/book/list-by-time")
    Observable<BaseRsp<List<Book>>> bookList(
            @Query("updateTime") long updateTime,
            @Query("limit") int limit);

    @GET("book/get")
    Observable<BaseRsp<Book>> book(
            @Query("bookId") long bookId);

    /**
     * This overload of book finds the book that owns a pen page, given the page type and page id
     * instead of a book id.
     */
    @GET("book/get-by-pageid")
    Observable<BaseRsp<Book>> book(
            @Query("pageType") int pageType,
            @Query("pageId") long pageId);

    @GET("user/book/page/list")
    Observable<BaseRsp<List<NotePageInfo>>> notePageList(
            @Query("bookId") long bookId,
            @Query("startPageNum") long startPageNum,
            @Query("limit") int limit);

    /**
     * Returns a plain Call rather than Observable, so the caller chooses how and on which
     * thread to execute it.
     */
    @POST("book/point/v3")
    Call<BaseRsp<List<PointItemRsp>>> appendPoint(
            @Body Collection<FbPointBean> points);

    /**
     * Like appendPoint, this returns a plain Call rather than an Observable. The book, page
     * number, start index and limit all go into the query string.
     */
    @GET("book/point/get-by-page-limit")
    Call<BaseRsp<List<PointServerBean>>> pointList(
            @Query("bookId") long bookId,
            @Query("pageNum") int pageNum,
            @Query("startIdx") long startIdx,
            @Query("limit") int limit);

    @GET("book/chapter/get")
    Observable<BaseRsp<List<Chapter>>> chapterList(
            @Query("bookId") long bookId);

    /**
     * Converts a pen page id and page type into a Long, returned as the BaseRsp payload.
     */
    @GET("book/page-num-convert")
    Observable<BaseRsp<Long>> smartpenPageIdToBookId(
            @Query("pageId") long smartpenPageId,
            @Query("pageType") int smartpenPageType);
}
