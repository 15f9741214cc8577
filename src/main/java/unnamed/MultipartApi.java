/*
 * Builds a multipart POST from three sources. These are the form given to the constructor, the
 * file parts and the stream parts. The parent gets an empty form and the real one is kept here, so
 * FormApi's form-encoded body is never used. createRequestBuilder adds the form fields first, then
 * the files, then the streams, each group in the order added. StreamRequestBody copies an
 * InputStream into the body.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.OutOfMemoryException;
import android.util.Pair;

import com.vallenix.android.network.api.AbstractApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public abstract class MultipartApi<R> extends FormApi<ParamForm.EmptyParamForm, R> {

    /**
     * Each entry is part name to (stream, media type), filled by addStreamPart and
     * addStreamPartWithType.
     */
    private List<Pair<String, Pair<InputStream, MediaType>>> streamParts = new ArrayList<>();
    /**
     * Each entry is part name to (file, media type), filled by addFilePart.
     */
    private List<Pair<String, Pair<File, MediaType>>> fileParts = new ArrayList<>();
    private ParamsProvider form;

    public MultipartApi(String urlPath, ParamsProvider form) {
        super(urlPath, ParamForm.EMPTY_FORM_INSTANCE);
        this.form = form;
    }

    public void addFilePart(String key, File file, MediaType mediaType) {
        fileParts.add(new Pair<>(key, new Pair<>(file, mediaType)));
    }

    public void addStreamPart(String key, InputStream inputStream) {
        // The part is sent with AbstractApi.STREAM_MEDIA_TYPE.
        addStreamPartWithType(key, inputStream, AbstractApi.STREAM_MEDIA_TYPE);
    }

    public void addStreamPartWithType(String key, InputStream inputStream, MediaType mediaType) {
        streamParts.add(new Pair<>(key, new Pair<>(inputStream, mediaType)));
    }

    @Override
    public Request.Builder createRequestBuilder() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (KeyValue keyValue : form.listParams()) {
            builder.addFormDataPart(keyValue.getKey(), keyValue.getValue());
        }
        for (Pair<String, Pair<File, MediaType>> pair : fileParts) {
            String key = pair.first;
            File file = pair.second.first;
            MediaType mediaType = pair.second.second;
            // The part's filename is the file's own name, not the key.
            builder.addFormDataPart(key, file.getName(), RequestBody.create(mediaType, file));
        }
        for (Pair<String, Pair<InputStream, MediaType>> pair : streamParts) {
            String key = pair.first;
            InputStream inputStream = pair.second.first;
            MediaType mediaType = pair.second.second;
            // Streams have no filename, so the key is used as both the field name and the
            // filename.
            builder.addFormDataPart(key, key, StreamRequestBody.create(mediaType, inputStream));
        }
        return new Request.Builder().url(buildUrl(url)).post(builder.build());
    }

    /**
     * A request body read straight from an InputStream. It does not override contentLength, so
     * RequestBody's default of -1, meaning unknown length, applies.
     */
    public static class StreamRequestBody extends RequestBody {

        private MediaType mediaType;
        private InputStream stream;

        public static StreamRequestBody create(final MediaType mediaType, final InputStream stream) {
            return new StreamRequestBody(mediaType, stream);
        }

        public StreamRequestBody(MediaType mediaType, InputStream stream) {
            this.mediaType = mediaType;
            this.stream = stream;
        }

        @Override public MediaType contentType() {
            // A null media type falls back to STREAM_MEDIA_TYPE.
            return mediaType == null ? AbstractApi.STREAM_MEDIA_TYPE : mediaType;
        }

        /**
         * Copies the whole stream into the sink and then closes it, even when the copy fails.
         * After the first write the stream is closed, so this body cannot be written a second
         * time.
         */
        @Override public void writeTo(BufferedSink sink) throws IOException {
            Source source = null;
            try {
                source = Okio.source(stream);
                sink.writeAll(source);
            } finally {
                Util.closeQuietly(source);
            }
        }
    }

    /**
     * Declared again as abstract so every subclass must supply its own success handling.
     */
    @Override
    public abstract void onSuccess(R result);

    /** Told when the parts could not be held in memory; returns true when it has dealt with it. */
    public boolean onOutOfMemory(OutOfMemoryException e) {
        return false;
    }

    @Override
    public void onError(ApiException e) {
        // When onOutOfMemory returns false, or for any other error, handling falls through to the
        // parent.
        if (e instanceof OutOfMemoryException && onOutOfMemory((OutOfMemoryException) e)) {
            return;
        }
        super.onError(e);
    }
}
