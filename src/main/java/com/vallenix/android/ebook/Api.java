/*
 * Declares the Retrofit endpoints for a user's ebook notes: listing them for one content id, then
 * adding, updating and deleting them. Each call yields an RxJava Observable of a BaseRsp envelope,
 * and every argument is sent as a URL query parameter, even on POST.
 */
package com.vallenix.android.ebook;

import com.vallenix.android.epub.Note;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface Api {

    @GET("user_notes")
    Observable<BaseRsp<List<Note>>> getNoteList(@Query("ebook_content_id") long contentId);

    @POST("user_note/add")
    Observable<BaseRsp<Integer>> addNote(@Query("ebook_content_id") long contentId,
                                      @Query("type") int type,
                                      @Query("chapter") int chapter,
                                      @Query("location") int location,
                                      @Query("percent") int percent,
                                      @Query("reference_content") String reference,
                                      @Query("note") String note,
                                      @Query("length") int length);

    /**
     * Only the note text can be changed here, and the note is addressed by note_id rather than by
     * content id.
     */
    @POST("user_note/update")
    Observable<BaseRsp<Boolean>> updateNote(@Query("note_id") long noteId,
                                         @Query("note") String note);

    @POST("user_note/delete")
    Observable<BaseRsp<Boolean>> deleteNote(@Query("note_id") long noteId);
}
