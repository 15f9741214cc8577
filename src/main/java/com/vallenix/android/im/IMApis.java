/*
 * Declares the Retrofit endpoints of the IM service and builds a client for them against a host
 * chosen by server type. getInstance asks ApiServiceFactory for a service bound to getBaseUrl, and
 * getApi only forwards to it. Almost every endpoint returns an RxJava Observable of a BaseRsp
 * wrapper, so nothing is sent until a caller subscribes. getFileDownloadUrl alone returns a
 * Retrofit Call, which the caller must run itself. The relative paths in the annotations resolve
 * against the base URL, which ends in a slash so Retrofit appends them rather than replacing its
 * last segment.
 */
package com.vallenix.android.im;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.im.chat.phrase.Phrase;
import com.vallenix.android.im.data.UserFunction;
import com.vallenix.android.im.data.group.ImUserGroupSummary;
import com.vallenix.android.im.data.message.MessageLocatorExt;
import com.vallenix.android.im.relation.conversition.RelationGroupFriend;
import com.vallenix.android.im.relation.group.RelationGroup;
import com.vallenix.android.im.search.common.SearchResult;
import com.vallenix.android.im.timchat.model.CheckPermission;
import com.vallenix.android.im.timchat.model.ConversationConfig;
import com.vallenix.android.im.timchat.model.ImSignature;
import com.vallenix.android.im.timchat.model.Prompt;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.google.gson.JsonElement;

import com.vallenix.android.im.timchat.model.GroupFile;
import java.util.List;
import okhttp3.MultipartBody;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

/**
 * The IM server's API (the same host as ImUrls): sign-in signature, chat permission and settings,
 * search, notices, quick replies, group files and the user's own friend groups.
 */
public interface IMApis {

    /**
     * Only the DEV server type uses the test host, as in ImUrls.
     */
    static String getBaseUrl() {
        // Both hosts get their scheme from SchemeHelper; every server type other than DEV falls
        // through to the production host.
        if (FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV) {
            return SchemeHelper.getScheme() + "test-api.example/im/android/";
        }
        return SchemeHelper.getScheme() + "api.example/im/android/";
    }

    static IMApis getInstance() {
        // The base URL is read again on each call, so a service asked for after the server type
        // changes points at the new host.
        return ApiServiceFactory.getInstance().createService(getBaseUrl(), IMApis.class);
    }

    static IMApis getApi() {
        // Returns exactly what getInstance returns.
        return getInstance();
    }

    @GET("signature")
    Observable<BaseRsp<ImSignature>> getImSignature(@Query("force") int force, @Query("type") int type);

    @GET("my/messages/check_permission")
    Observable<BaseRsp<CheckPermission>> checkPermission(@QueryMap Map<String, String> params);

    @GET("my/functions")
    Observable<BaseRsp<UserFunction>> getUserFunctions();

    @GET("my/conversation_config")
    Observable<BaseRsp<ConversationConfig>> getConversationConfig();

    @POST("my/messages/open")
    Observable<BaseRsp<JsonElement>> reportOpen(@QueryMap Map<String, String> params);

    @POST("my/messages/close")
    Observable<BaseRsp<JsonElement>> reportClose(@QueryMap Map<String, String> params);

    @POST("my/messages/revoke")
    Observable<BaseRsp<JsonElement>> reportRevokeMessageSuccess(@QueryMap Map<String, String> params);

    /**
     * The wrapper carries only a Boolean.
     */
    @POST("my/proxy_phone")
    Observable<BaseRsp<Boolean>> getProxyPhone(@QueryMap Map<String, String> params);

    @GET("prompt")
    Observable<BaseRsp<Prompt>> getPrompt(@Query("type") int type, @Query("identifier") String identifier);

    @POST("prompt/result")
    Observable<BaseRsp<JsonElement>> sendPrompt(@Query("type") int type, @Query("identifier") String identifier,
                                               @Query("prompt_type") int promptType);

    @GET("my/groups/summaries")
    Observable<BaseRsp<List<ImUserGroupSummary>>> getUserGroupSummaries();

    /**
     * The keyword goes out as q, and the map adds further parameters; Retrofit turns each Object
     * value into a string before sending it.
     */
    @GET("search")
    Observable<BaseRsp<SearchResult>> search(@Query("q") String keyword, @QueryMap Map<String, Object> params);

    /**
     * start is a boxed Integer, so a null start leaves the parameter out of the URL entirely,
     * because Retrofit skips null query values; len is always sent.
     */
    @GET("search/messages")
    Observable<BaseRsp<List<MessageLocatorExt>>> searchMessage(@Query("conversation_type") int conversationType,
                                                               @Query("q") String keyword,
                                                               @Query("start") Integer start,
                                                               @Query("len") int len);

    /**
     * The position of a message in its conversation, counted from the newest.
     */
    @GET("conversations/{conversationId}/messages/{msgId}/index")
    Observable<BaseRsp<Integer>> getMessageIndex(@Path("conversationId") long conversationId, @Path("msgId") long msgId);

    /**
     * The String groupId and the long noticeId are both URL-encoded by Retrofit as path segments.
     */
    @POST("group/{groupId}/notices/{noticeId}/read")
    Observable<BaseRsp<JsonElement>> reportNoticeRead(@Path("groupId") String groupId, @Path("noticeId") long noticeId);

    /**
     * A group's files and folders, or a lecture's when groupId is empty (paths are guesses: no
     * caller in the tree names them).
     */
    @GET("group/files")
    Observable<BaseRsp<List<GroupFile>>> getGroupFiles(@Query("group_id") String groupId, @Query("start") int start,
                                                     @Query("len") int len);

    /**
     * Pages through one folder with a start offset and a len count, the same paging pair
     * getGroupFiles uses.
     */
    @GET("group/dirs/{dirId}/files")
    Observable<BaseRsp<List<GroupFile>>> getDirFiles(@Path("dirId") long dirId, @Query("start") int start,
                                                   @Query("len") int len);

    @POST("group/dirs/create")
    Observable<BaseRsp<JsonElement>> createGroupDir(@Query("group_id") String groupId, @Query("name") String name);

    @POST("group/files/{fileId}/delete")
    Observable<BaseRsp<JsonElement>> deleteGroupFile(@Path("fileId") long fileId);

    @POST("group/dirs/{dirId}/delete")
    Observable<BaseRsp<JsonElement>> deleteGroupDir(@Path("dirId") long dirId);

    @Multipart
    @POST("group/files/upload")
    Observable<BaseRsp<JsonElement>> uploadGroupFile(@Query("group_id") String groupId, @Query("dir_id") Long dirId,
                                                     @Part MultipartBody.Part file);

    /**
     * Unlike the other endpoints this returns a Call: the caller either runs it with execute,
     * which blocks and so belongs off the main thread, or hands it a callback with enqueue.
     */
    @GET("group/files/{fileId}/download_url")
    Call<BaseRsp<List<String>>> getFileDownloadUrl(@Path("fileId") long fileId);

    @GET("phrases")
    Observable<BaseRsp<List<Phrase>>> getPhraseList(@Query("start") int start, @Query("len") int len);

    /**
     * Uses the same start/len paging as getPhraseList, narrowed by the keyword sent as q.
     */
    @GET("phrases/search")
    Observable<BaseRsp<List<Phrase>>> queryPhraseList(@Query("q") String keyword, @Query("start") int start,
                                                      @Query("len") int len);

    @GET("relation/groups")
    Observable<BaseRsp<List<RelationGroup>>> getRelationGroups();

    /**
     * The group's friends from start (inclusive) to end (exclusive).
     */
    @GET("relation/groups/{groupId}/friends")
    Observable<BaseRsp<List<RelationGroupFriend>>> getRelationGroupFriends(@Path("groupId") long groupId,
                                                                           @Query("start") int start,
                                                                           @Query("end") int end);

    @POST("relation/groups/create")
    Observable<BaseRsp<JsonElement>> createRelationGroup(@Query("name") String name);

    @POST("relation/groups/{groupId}/rename")
    Observable<BaseRsp<JsonElement>> updateRelationGroupName(@Path("groupId") long groupId, @Query("name") String name);

    @POST("relation/groups/{groupId}/delete")
    Observable<BaseRsp<JsonElement>> deleteRelationGroup(@Path("groupId") long groupId);

    /**
     * The peer string goes out as a single user query value, and the reply is a list of integers.
     */
    @POST("relation/groups/{groupId}/remove_users")
    Observable<BaseRsp<List<Integer>>> removeRelationGroupUsers(@Path("groupId") long groupId,
                                                               @Query("user") String peer);
}
