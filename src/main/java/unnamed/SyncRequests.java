package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vallenix.android.common.network.http.RequestParams;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.retrofit.exception.ApiRspContentException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking requests through the app's HTTP client, for code that runs on a worker thread. An answer
 * of the form {"code": ..., "data": ...} gives its data (a code other than 1 throws); any other
 * answer is decoded whole.
 */
public class SyncRequests {

    private SyncRequests() {
    }

    /** Runs the blocking call when subscribed, on the subscriber's scheduler. */
    public static <T> Observable<T> toObservable(Callable<T> call) {
        return Observable.fromCallable(call);
    }

    /** GET url, with the params (may be null) as its query. */
    public static <T> T fetch(String url, RequestParams params, Class<T> type) throws Exception {
        return JsonMapper.parseJsonObject(data(execute(get(url))), type);
    }

    public static <T> List<T> fetchList(String url, RequestParams params, Class<T> type) throws Exception {
        JsonElement data = data(execute(get(url)));
        return JsonMapper.getGson().fromJson(data, TypeToken.getParameterized(List.class, type).getType());
    }

    /** POST the JSON body to url. */
    public static <T> T postJson(String url, String json, Class<T> type) throws Exception {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
        return JsonMapper.getGson().fromJson(data(execute(request)), type);
    }

    private static Request get(String url) {
        return new Request.Builder().url(url).get().build();
    }

    private static String execute(Request request) throws IOException {
        try (Response response = HttpClientManager.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            return response.body() == null ? "" : response.body().string();
        }
    }

    private static JsonElement data(String body) throws ApiRspContentException {
        JsonElement json = JsonParser.parseString(body);
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.has("code") && object.has("data")) {
                int code = object.get("code").getAsInt();
                if (code != 1) {
                    throw new ApiRspContentException(code,
                            object.has("msg") && !object.get("msg").isJsonNull() ? object.get("msg").getAsString() : "");
                }
                return object.get("data");
            }
        }
        return json;
    }
}
