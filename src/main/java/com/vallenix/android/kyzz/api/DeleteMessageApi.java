/*
 * Deletes messages by sending HTTP DELETE to a course-set URL whose query string carries the
 * message ids. The DELETE itself is given the empty form. One constructor uses the default delete
 * URL and the other takes a course-set prefix, and the response is discarded.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsDeleteApi;
import unnamed.ParamForm;
import com.vallenix.android.common.util.HttpUtils;
import unnamed.IdListUtils;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;

import org.apache.http.HttpResponse;

/**
 * 删除消息列表中的消息
 * 
 */
public class DeleteMessageApi extends AbsDeleteApi<FbEmptyConst.EMPTY_FORM, Void> {
    /**
     * Used only to build the query string; it is never passed as the request form.
     */
    protected static class DeleteMessageForm extends ParamForm {
    	private static final String PARAM_IDS = "ids";
    	
    	/**
    	 * All ids are sent together as one "ids" value made by IdListUtils.joinIds.
    	 */
    	public DeleteMessageForm(int[] ids) {
    		addParam(PARAM_IDS, IdListUtils.joinIds(ids));
    	}
    }
    
    protected DeleteMessageApi(int[] ids) {
        // The ids form is folded into the URL by generateGetUrl, because the form slot of the
        // DELETE holds the empty form.
        super(HttpUtils.generateGetUrl(CourseSetUrl.deleteMessageUrl(), new DeleteMessageForm(ids)),
        		EmptyConst.EMPTY_FORM_INSTANCE);
    }

    /** As DeleteMessageApi(ids), on the host of the course set with this prefix. */
    protected DeleteMessageApi(int[] ids, String courseSetPrefix) {
        super(HttpUtils.generateGetUrl(CourseSetUrl.deleteMessageUrl(courseSetPrefix), new DeleteMessageForm(ids)),
                EmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        // No body is read; callers get null on success.
        return null;
    }
    
    @Override
    protected String apiName() {
        return DeleteMessageApi.class.getSimpleName();
    }
}
