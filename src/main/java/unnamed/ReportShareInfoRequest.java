/*
 * API request that fetches share info from "<prefix>/report/share/info" and decodes the JSON
 * response into a ShareInfo. The three factories differ only in form parameters: create sends type
 * 1, createForGroup sends type 2 with an id, and createForId sends type 3 with an id.
 */
package unnamed;

import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

public class ReportShareInfoRequest extends JsonObjectApi {

    private static String shareInfoUrl(String path) {
        return ApiHosts.getApiUrl(path + "/report/share/info");
    }

    public static class ShareParams extends ParamForm {
        private ShareParams() {

        }

        private ShareParams(int type) {
            addParam("type", type);
        }

        /**
         * Example: forItem(7) sends type=3 and id=7; forUser(7) sends type=2 and id=7.
         */
        private ShareParams(int t, int id) {
            addParam("type", t);
            addParam("id", id);
        }

        public static ShareParams general() {
            return new ShareParams(1);
        }

        public static ShareParams forItem(int itemId) {
            return new ShareParams(3, itemId);
        }

        public static ShareParams forUser(int groupId) {
            return new ShareParams(2, groupId);
        }
    }

    public static ReportShareInfoRequest create(String prefix, int i) {
        return new ReportShareInfoRequest(prefix, i, ShareParams.general());
    }

    /**
     * The number goes into the form as the "id" parameter.
     */
    public static ReportShareInfoRequest createForId(String prefix, int i) {
        return new ReportShareInfoRequest(prefix, 0, ShareParams.forItem(i));
    }

    public static ReportShareInfoRequest createForGroup(String prefix, int i) {
        return new ReportShareInfoRequest(prefix, 0, ShareParams.forUser(i));
    }

    private ReportShareInfoRequest(String prefix, int i, ShareParams content) {
        // The URL is built from the prefix alone; the form carries the type and any id.
        super(shareInfoUrl(prefix), content);
    }

    @Override
    protected Object decodeObject(JSONObject json) throws DecodeResponseException {
        return parseShareInfo(json);
    }

    /**
     * Maps the whole response object onto ShareInfo with JsonMapper; protected so a subclass can
     * change the parsing.
     */
    protected ShareInfo parseShareInfo(JSONObject json) throws DecodeResponseException {
        return JsonMapper.fromJsonObject(json, ShareInfo.class);
    }
}
