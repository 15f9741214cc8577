package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * A form POST to an IM endpoint whose reply data is a yes/no answer; each request decodes that
 * data itself in {@link #decode}.
 */
public abstract class RawRequest extends PostFormApi<Boolean> {

    public RawRequest(String path, ParamsProvider form) {
        super(path, form);
    }

    public abstract Object decode(String content) throws DecodeResponseException;

    @Override
    public Boolean decodeResponse(String response) throws DecodeResponseException {
        return (Boolean) decode(response);
    }
}
