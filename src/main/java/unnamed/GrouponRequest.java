package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.ke.data.Groupon;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.io.IOException;

import okhttp3.Response;

public class GrouponRequest extends PostFormApi<Groupon> {
    public GrouponRequest(String prefix, Lecture lecture) {
        super(LectureApiUrls.groupSponsorUrl(prefix), buildGrouponParams(lecture));
    }

    /**
     * Requires a lecture with a non-null groupon rule. content_type is always sent as 0.
     */
    private static ParamForm buildGrouponParams(Lecture lecture) {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("content_id", lecture.getId());
        paramForm.addParam("content_type", 0);
        paramForm.addParam("groupon_rule_id", lecture.getGrouponRule().getId());
        return paramForm;
    }

    @Override
    public Groupon decodeResponse(String json) throws DecodeResponseException {
        return parseGroupon(json);
    }

    public Groupon parseGroupon(String json) throws DecodeResponseException {
        return JsonUtils3.fromJson(json, Groupon.class);
    }

    @Override
    public Groupon parseResponse(Response rsp) throws IOException {
        try {
            // Peeks at the body (the base parsing below still reads it), parses its data field as a
            // Groupon, and returns it directly when its groupon id is non-empty.
            String dataString = JsonUtils3.getGson().toJson(JsonUtils3.fromJson(rsp.peekBody(Long.MAX_VALUE).string(), com.vallenix.android.network.api2.data.Response.class).getData());
            Groupon groupon = JsonUtils3.fromJson(dataString, Groupon.class);
            if (groupon != null && !TextUtils.isEmpty(groupon.getGrouponId())) {
                return groupon;
            }
        } catch (IOException e) {
            throw new DecodeResponseException();
        }
        // With no data or an empty groupon id, falls back to the base response parsing.
        return super.parseResponse(rsp);
    }
}
