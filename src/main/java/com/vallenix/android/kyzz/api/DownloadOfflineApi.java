/*
 * Downloads an offline package by POSTing a form that carries a byte offset, then hands back the
 * raw HttpResponse so the caller reads the body stream. onCreateTask replaces the default task
 * with HttpPostDownloadTask. That task builds the POST from the form and also adds an HTTP Range
 * header starting at the same offset, so a partial download can resume from that byte.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.common.network.api.ExecutorCallback;
import unnamed.ParamForm;
import unnamed.ParamsProvider;
import com.vallenix.android.common.network.http.AbsHttpTask;
import com.vallenix.android.common.network.http.HttpTask;
import com.vallenix.android.common.network.http.RequestParams;
import com.vallenix.android.common.util.HttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 
 * 下载离线包
 * 
 */
public class DownloadOfflineApi extends AbsPostApi<DownloadOfflineApi.OfflineForm, HttpResponse> {
    /**
     * Offset in bytes, sent twice: as the range form parameter and in the Range header.
     */
    private long range;
    public DownloadOfflineApi(String url, long range) {
        super(url, new OfflineForm(range));
        this.range = range;
    }

    @Override
    public HttpResponse syncCall(FbActivity activity) throws ApiException, RequestAbortedException{
    	// Returns the response undecoded, so its entity is still unread when it reaches the
    	// caller.
    	return super.syncCall(activity);
    }
    
    @Override
    protected HttpResponse decodeResponse(HttpResponse response) throws DecodeResponseException {
        // Passed through unchanged so the body is not consumed here.
        return response;
    }

    protected static class OfflineForm extends ParamForm {
    	private static final String PARAM_RANGE = "range";
    	
		public OfflineForm(long range) {
			addParam(PARAM_RANGE, range);
		}
	}
    
	@Override
    protected HttpTask<HttpResponse> onCreateTask() {
        // Uses the inherited baseUrl and form and the base class's executor callback, adding the
        // stored range.
        return new HttpPostDownloadTask<HttpResponse>(baseUrl, form, range, getExecutorCallback());
    }

    @Override
    protected String apiName() {
        return DownloadOfflineApi.class.getSimpleName();
    }
    
    /**
     * 发送一个post并且同时能够获取到response的task
     */
    public static class HttpPostDownloadTask<Result> extends AbsHttpTask<Result> {
        private long range;
    	public HttpPostDownloadTask(String baseUrl, ParamsProvider form, long range, ExecutorCallback<Result> callback) {
    		super(baseUrl, form, callback);
    		this.range = range;
    	}

    	@Override
    	protected HttpUriRequest onCreateRequest() {
    		// The form parameters become the POST body entity.
    		RequestParams rp = HttpUtils.generatePostParams(form);
    		HttpPost httpPost = new HttpPost(getUrl());
    		httpPost.setEntity(rp.getEntity());
    		// Open-ended range: a range of 1024 gives "bytes=1024-", which asks for everything
    		// from byte 1024 to the end, and 0 asks for the whole file.
    		httpPost.addHeader("Range", "bytes=" + range + "-");
    		return httpPost;
    	}
    }
}
