/*
 * Sends a multipart POST that carries string parameters plus either files or input streams. The
 * superclass gets the empty form, so the real parameters are held here and written into the
 * multipart body instead of the URL or form encoding. Callers add parts through addFile or
 * addStream before the request runs; onPreProcess then builds the entity. The response body is
 * read as a string and handed to the subclass's string decoder.
 */
package com.vallenix.android.common.network.api;

import android.util.Pair;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import unnamed.ParamsProvider;
import com.vallenix.android.common.network.http.SimpleMultipartEntity;
import com.vallenix.android.common.util.HttpUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import unnamed.KeyValue;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Http 发送方式为 Post 的 method 调用的基类。
 * 用于发送文件。
 */
public abstract class AbsMultipartApi<R> extends AbsPostApi<FbEmptyConst.EMPTY_FORM, R> {

    /**
     * Both part lists are created lazily, so they stay null until the first part of that kind is
     * added.
     */
    private List<Pair<String, InputStream>> streamList;
    private List<Pair<String, File>> fileList;
    /**
     * Must be non-null, because onCreateEntity reads its parameters without a check.
     */
    private ParamsProvider form;

    public AbsMultipartApi(String url, ParamsProvider form) {
        super(url, FbEmptyConst.EMPTY_FORM_INSTANCE);
        this.form = form;
    }

    /**
     * Every stream is added under the same part name.
     */
    public AbsMultipartApi(String url, String streamName, List<InputStream> streams, ParamsProvider form) {
        super(url, FbEmptyConst.EMPTY_FORM_INSTANCE);
        this.form = form;
        for (InputStream stream : streams) {
            addStream(streamName, stream);
        }
    }

    public void addFile(String key, File file) {
        if (fileList == null) {
            fileList = new ArrayList<Pair<String, File>>();
        }
        fileList.add(new Pair<String, File>(key, file));
        form = form;
    }

    public void addStream(String key, InputStream stream) {
        if (streamList == null) {
            streamList = new ArrayList<Pair<String, InputStream>>();
        }
        streamList.add(new Pair<String, InputStream>(key, stream));
        form = form;
    }

    @Override
    protected R decodeResponse(HttpResponse response) throws DecodeResponseException {
        return decodeResponse(HttpUtils.responseToString(response));
    }

    /**
     * String parameters are written first, then the parts. Files and streams are not combined:
     * once any file has been added, only the file list is written.
     */
    protected HttpEntity onCreateEntity() {
        SimpleMultipartEntity entity = new SimpleMultipartEntity();
        //1. write the string params
        for (KeyValue pair : form.listParams()) {
            entity.addPart(pair.getKey(), pair.getValue());
        }
        //2. write the file params
        if (fileList != null) {
            for (Pair<String, File> file: fileList) {
                entity.addPart(file.first, file.second);
            }
        } else if (streamList != null) {
            for (Pair<String, InputStream> in : streamList) {
                // The key is passed as both the part name and the file name.
                entity.addPart(in.first, in.first, in.second);
            }
        }
        return entity;
    }

    @Override
    protected void onPreProcess(HttpUriRequest request) {
        super.onPreProcess(request);
        // The cast requires the request to be a POST, which the AbsPostApi base is expected to
        // provide.
        HttpPost post = (HttpPost) request;
        post.setEntity(onCreateEntity());
    }

    protected abstract R decodeResponse(String response) throws DecodeResponseException;

    @Override
    protected abstract void onSuccess(R data);

}
