/*
 * Static helpers that wrap one HTTP call in a throwaway anonymous API subclass and run it at once
 * with syncCall(null). Each helper takes a path, a form and a target type, and overrides the
 * decode hook to turn the response text into that type. sendRequest decodes with a shared Gson
 * that it creates lazily; request, requestList and postBody decode with JsonUtils3. fromSupplier
 * runs any such blocking call inside an Observable on the io scheduler.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

@Deprecated
public class ApiHelper {
    /**
     * Shared by every sendRequest decoder; set by setGson, or created on the first decode if still
     * null.
     */
    private static Gson gson;

    public static void setGson(Gson providedGson) {
        gson = providedGson;
    }

    public static <T> T sendRequest(String path, ParamForm form, final Type type) throws Exception {
        return sendRequest(path, form, type, true);
    }

    /**
     * useObject picks SimpleObjectApi, which installs an ObjResponseParser in its constructor,
     * over a plain ErrorAwareApi, which installs no parser of its own.
     */
    public static <T> T sendRequest(String path, ParamForm form, final Type type, boolean useObject) throws Exception {
        ErrorAwareApi<?, T> api;
        if (useObject) {
            api = new SimpleObjectApi<T>(path, form) {
                @Override
                public T decodeResponse(String content) {
                    // A Gson handed to setGson before the first decode is used instead of a
                    // default instance.
                    if (gson == null) {
                        gson = new Gson();
                    }
                    return gson.fromJson(content, type);
                }
            };
        } else {
            api = new ErrorAwareApi<ParamForm, T>(path, form) {
                @Override
                public T decodeResponse(String content) {
                    if (gson == null) {
                        gson = new Gson();
                    }
                    return gson.fromJson(content, type);
                }
            };
        }
        return api.syncCall(null);
    }

    /**
     * Posts the params as a form and decodes the response into the given type.
     */
    public static <T> T request(String path, Map<String, String> params, final Type type) throws Exception {
        // Copies each entry into the form in the map's iteration order, and PostFormApi sends the
        // fields in that order.
        ParamForm form = new ParamForm();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.addParam(param.getKey(), param.getValue());
        }
        PostFormApi<T> api = new PostFormApi<T>(path, form) {
            @Override
            public T decodeResponse(String content) {
                return (T) JsonUtils3.fromJson(content, type);
            }
        };
        return api.syncCall(null);
    }

    /**
     * parseListElement decodes one list element's JSON text into the given type, so T is the
     * element type, not the list type.
     */
    public static <T> List<T> requestList(String path, ParamForm form, final Type type) throws Exception {
        ListApi<ParamsProvider, T> listApi = new ListApi2<T>(path, form) {
            @Override
            public T parseListElement(String text) {
                return (T) JsonUtils3.fromJson(text, type);
            }
        };
        return (List) listApi.syncCall(null);
    }

    public static <T> T postBody(String path, String data, final Type type) throws Exception {
        // Uses the shared empty form, so the request carries only the JSON body.
        return postBody(path, ParamForm.EMPTY_FORM_INSTANCE, data, type);
    }

    public static <T> T postBody(String path, ParamForm form, String data, final Type type) throws Exception {
        return postBody(path, form, data, type, true);
    }

    /**
     * useParser false stops PostFormApi's constructor from installing ObjResponseParser, because
     * that constructor asks useResponseParser, which this subclass overrides.
     */
    public static <T> T postBody(String path, ParamForm form, String data, final Type type, final boolean useParser) throws Exception {
        PostBodyApi<T> api = new PostBodyApi<T>(path, form, data) {
            @Override
            public T decodeResponse(String text) {
                return (T) JsonUtils3.fromJson(text, type);
            }

            @Override
            protected boolean useResponseParser() {
                return useParser;
            }
        };
        return api.syncCall(null);
    }

    /**
     * Each subscription runs supplier.get() on an io-scheduler thread and emits either its single
     * value followed by completion, or the thrown exception.
     */
    public static <T> Observable<T> fromSupplier(final Supplier<T> supplier) {
        return Observable
                .<T>create(emitter ->
                        runSupplier(supplier, emitter)
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io());

    }

    /**
     * If supplier.get() throws after the subscriber has disposed, the error is dropped instead of
     * being sent.
     */
    private static void runSupplier(Supplier supplier, ObservableEmitter emitter) throws Exception {
        try {
            emitter.onNext(supplier.get());
            emitter.onComplete();
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

}
