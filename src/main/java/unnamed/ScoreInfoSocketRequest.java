/*
 * Submits PK answers as a raw JSON body to a URL built from the ticket and the last part index,
 * then parses the response text into a PkScoreInfo.
 */
package unnamed;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * 提交答题, 返回 PkScoreInfo
 */
public class ScoreInfoSocketRequest extends RawBodyApi<PkScoreInfo> {

    @Override
    public PkScoreInfo parseResponse(String rsp) throws DecodeResponseException {
        return parseScoreInfo(rsp);
    }

    public ScoreInfoSocketRequest(String ticket, int lastPartIndex, UserAnswer[] userAnswers) {
        super(PkUrls.buildSubmitUrl(ticket, lastPartIndex), JsonUtils3.toJson(userAnswers));
    }

    /**
     * parseResponse delegates here, so a subclass that overrides this method changes how the
     * response is decoded.
     */
    protected PkScoreInfo parseScoreInfo(String rsp) throws DecodeResponseException {
        return JsonUtils3.fromJson(rsp, PkScoreInfo.class);
    }
}
