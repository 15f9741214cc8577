/*
 * A pluggable step that turns a raw response string into a result, given the API it belongs to. It
 * may throw ApiFailException, the type ErrorAwareApi.onError turns into a code and message.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * 将服务器返回的数据转换成对应的Result对象
 * @param <Result> http返回的对象
 */
public interface ResponseParser<Result> {
    Result parse(String response, AbstractApi api) throws DecodeResponseException, ApiFailException;
}
