/*
 * Gives one shared entry point for a jam's enroll positions. Each method makes a blocking
 * syncCall, lets RequestAbortedException and ApiException pass up to the caller, and turns an
 * empty result into null.
 */
package unnamed;

import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.mkds.api.MkdsLastEnrollPositionApi;

import java.util.List;

public class MkdsEnrollPositionRepository extends CachedRepository {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static MkdsEnrollPositionRepository instance;

    public static MkdsEnrollPositionRepository getInstance() {
        if (instance == null) {
            synchronized (MkdsEnrollPositionRepository.class) {
                if (instance == null) {
                    instance = new MkdsEnrollPositionRepository();
                }
            }
        }
        return instance;
    }

    // 获取上次报名的职位列表，为空时返回 null
    public List<JamEnrollPositionMeta> getLastEnrollPositions(final int jamId) throws RequestAbortedException, ApiException {
        MkdsLastEnrollPositionApi.Result result = (MkdsLastEnrollPositionApi.Result) new MkdsLastEnrollPositionApi(jamId).syncCall(null);
        if (result != null && result.getMetas().size() > 0) {
            return result.getMetas();
        }
        return null;
    }

    // 获取报名的职位，返回列表中的第一项，没有时返回 null
    public JamEnrollPositionMeta getEnrollPosition(final int jamId, final String authType) throws RequestAbortedException, ApiException {
        JamEnrollPositionListRequest.Result2 result = (JamEnrollPositionListRequest.Result2) new JamEnrollPositionListRequest(jamId, authType).syncCall(null);
        // Keeps only the first meta: a list of three positions yields element 0, while a null
        // result, a null list or an empty list yields null.
        if (result != null && result.getMetas() != null && result.getMetas().size() > 0) {
            return result.getMetas().get(0);
        }
        return null;
    }
}
