/*
 * Uploads several images in one multipart request. Each addImage appends a stream part named
 * "images[]" and records its Uri at the same index. The response is decoded as a JSON array of
 * strings, and onSuccess implementations pair index i of that array with getUri(i).
 */
package unnamed;

import android.net.Uri;

import com.vallenix.android.network.exception.DecodeResponseException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class UploadImagesRequest extends MultipartApi<String[]> {

    protected List<Uri> uris = new ArrayList<>();

    public UploadImagesRequest(String url) {
        super(url, ParamForm.EMPTY_FORM_INSTANCE);
    }

    public Uri getUri(int index) {
        return uris.get(index);
    }

    public void addImage(Uri imageUri, InputStream inputStream) {
        super.addStreamPart("images[]", inputStream);
        uris.add(imageUri);
    }

    @Override
    public String[] decodeResponse(String content) throws DecodeResponseException {
        return decodeStrings(content);
    }

    protected String[] decodeStrings(String content) throws DecodeResponseException {
        JSONArray data = JsonUtils2.parseArray(content);
        String[] imageIds = new String[data.length()];
        try {
            for (int i = 0; i < data.length(); i++) {
                // If an element cannot be read, the error is logged and the remaining slots stay
                // null, but the partly filled array is still returned.
                imageIds[i] = data.getString(i);
            }
        } catch (JSONException e) {
            ApeLog.logError(this, e);
        }
        return imageIds;
    }

    @Override
    public String getTag() {
        return UploadImagesRequest.class.getSimpleName();
    }
}
