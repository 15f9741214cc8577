/*
 * Uploads one local image to a server endpoint and emits the list of strings the server returns.
 * uploadImage turns the uri string into a File and wraps it as a multipart part named "images[]"
 * with a generic binary media type. It then hands the part to a Retrofit service built by
 * createApi. createApi builds a new Retrofit instance and HTTP client on every call, with
 * 100-second connect, read and write timeouts and a base host picked by the app's dev flag.
 */
package com.vallenix.android.gwy.question.exercise.solution.note;

import android.net.Uri;

import com.vallenix.android.common.FbAppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import unnamed.HttpClientFactory;
import unnamed.IoScheduler;
import unnamed.JsonUtils;
import unnamed.MainScheduler;
import unnamed.ObserveOnCallAdapterFactory;
import io.reactivex.Observable;
import unnamed.SchemeHelper;
import unnamed.UriHelper;

public interface UploadImageApi {
    static Observable<List<String>> uploadImage(String uri, String url) {
        File file = UriHelper.toFile(Uri.parse(uri));
        // A uri that does not resolve to a file becomes an error Observable rather than a thrown
        // exception, so the failure reaches the subscriber's error path.
        if (file == null) {
            return Observable.error(new FileNotFoundException("Null file. Uri = " + uri));
        }
        MediaType type = MediaType.parse("application/octet-stream");
        RequestBody body = RequestBody.create(type, file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("images[]", file.getName(), body);
        // Because url is passed with @Url, an absolute url replaces the base URL set in createApi,
        // and a relative one is resolved against it.
        return createApi().upload(url, part);
    }

    @Multipart
    @POST
    Observable<List<String>> upload(@Url String url, @Part MultipartBody.Part images);

    static UploadImageApi createApi() {
        String apiPrefix = SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev()?"dev-api.example":"api.example");
        return new Retrofit.Builder()
                .baseUrl(apiPrefix)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.getGson()))
                .client(HttpClientFactory.createBuilder()
                        .connectTimeout(100, TimeUnit.SECONDS)
                        .readTimeout(100, TimeUnit.SECONDS)
                        .writeTimeout(100, TimeUnit.SECONDS)
                        .build())
                .addCallAdapterFactory(new ObserveOnCallAdapterFactory(IoScheduler.io(), MainScheduler.mainThread()))
                .build()
                .create(UploadImageApi.class);
    }
}
