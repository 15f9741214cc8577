/*
 * Builds a ClipUploader.SnapshotApi tied to one co-study room id. One call fetches upload info,
 * passing the id and "mp4"; the other stores a snapshot key/value pair for the id. Both go through
 * the co-room API service.
 */
package unnamed;

import com.vallenix.android.module.coroom.apis.CoRoomApi;
import com.vallenix.android.module.zixi.playback.snapshot.SignInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import io.reactivex.Observable;

public class SnapshotRequestFactory {
    /**
     * Each call returns a new object that reuses the captured id for every request.
     */
    public static ClipUploader.SnapshotApi newSnapshotCallback(long id) {
        return new ClipUploader.SnapshotApi() {
            @Override
            public Observable<BaseRsp<SignInfo>> getUploadInfo2() {
                return CoRoomApi.getApiService().getCoStudyRoomUploadInfo(id, "mp4");
            }

            @Override
            public Observable<BaseRsp<Boolean>> setSnapshotInfo2(String key, String value) {
                return CoRoomApi.getApiService().setCoStudyRoomSnapshotInfo(id, key, value);
            }
        };
    }
}
