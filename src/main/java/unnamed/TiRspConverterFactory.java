/*
 * A Retrofit converter factory. Responses declared as TiRsp or a subtype are decoded by parsing
 * the JSON body as the type of the data field and wrapping it in a fresh TiRsp with code 1. Every
 * other response and every request body goes to a plain GsonConverterFactory built from the same
 * Gson.
 */
package unnamed;

import com.vallenix.android.retrofit.data.TiRsp;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TiRspConverterFactory extends Converter.Factory {
    private final Gson gson;
    private final GsonConverterFactory delegate;

    public TiRspConverterFactory(Gson gson) {
        this.gson = gson;
        this.delegate = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = TypeToken.get(type).getRawType();
        // isAssignableFrom matches TiRsp itself and any subclass, tested on the raw type after
        // generic arguments are stripped.
        if (TiRsp.class.isAssignableFrom(rawType)) {
            return new TiRspResponseConverter<>(gson, type);
        }

        return delegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    static class TiRspResponseConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeToken typeToken;

        TiRspResponseConverter(Gson gson, Type type) {
            this.gson = gson;
            this.typeToken = TypeToken.get(type);
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            return readResponse(value);
        }

        public T readResponse(ResponseBody value) throws IOException {
            TiRsp<Object> rsp = new TiRsp<>();
            // The code is set to 1 before parsing and never changed. A body that fails to parse
            // still yields a TiRsp with code 1, no data and the body's content length.
            rsp.setCode(1);

            try {
                Type type = findDataType(typeToken);
                TypeAdapter typeAdapter = gson.getAdapter(TypeToken.get(type));
                // The whole body is read as the data value itself, not as an object that contains
                // a data field.
                Object dataObj = typeAdapter.read(new JsonReader(value.charStream()));
                rsp.setData(dataObj);
                rsp.setContentLength(value.contentLength());
            } catch (Exception e) {
                rsp.setContentLength(value.contentLength());
            } finally {
                // Closing in finally releases the body on both success and failure.
                value.close();
            }

            return (T) rsp;
        }

        // Walks up the class hierarchy to the first declared "data" field and resolves its generic type.
        private static Type findDataType(TypeToken typeToken) {
            Type type = typeToken.getType();
            Class<?> rawType = typeToken.getRawType();

            // If a type declares no "data" field but extends a generic parent that declares "T
            // data", the loop moves to that parent with the type arguments carried over. T then
            // resolves to the argument the child supplied. Reaching Object without a match returns
            // null.
            while (rawType != Object.class) {
                Field dataField = null;
                Field[] declaredFields = rawType.getDeclaredFields();
                if (CollectionUtils2.isNotEmpty(declaredFields)) {
                    for (Field field : declaredFields) {
                        if (("data".equals(field.getName()))) {
                            dataField = field;
                            break;
                        }
                    }
                }

                if (dataField == null) {
                    // resolve substitutes the current type's arguments into the generic
                    // superclass, so type variables stay bound at each step up.
                    TypeToken parentTypeToken = TypeToken.get($Gson$Types.resolve(type, rawType, rawType.getGenericSuperclass()));
                    type = parentTypeToken.getType();
                    rawType = parentTypeToken.getRawType();
                } else {
                    return $Gson$Types.resolve(type, rawType, dataField.getGenericType());
                }
            }

            return null;
        }
    }
}
