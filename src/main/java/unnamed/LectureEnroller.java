/*
 * Enrolls the user in a free lecture. It shows a loading dialog, calls freeJoin for the lecture
 * id, then dismisses the dialog and reports true on a data response or false on an error. When the
 * activity is null or destroyed it returns at once, and onResult is never called.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.home.tiku.KYHomeApis;
import com.vallenix.android.module.kaoyan.home.tiku.lecture.PublicLecture;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

public class LectureEnroller {

    public static void freeJoin2(
            FbActivity activity,
            String apiPrefix,
            PublicLecture lecture,
            ValueConsumer<Boolean> onResult) {
        if (activity == null || activity.isActivityDestroyed()) {
            return;
        }
        activity.getDialogManager().showLoading(activity, null);
        KYHomeApis.createApi(apiPrefix).freeJoin(lecture.getLectureId()).subscribe(new ApiObserverNew<BaseRsp<Boolean>>(activity) {
            @Override
            public void onData(BaseRsp<Boolean> data) {
                // true is reported whatever Boolean the response body holds.
                activity.getDialogManager().dismissLoading();
                if (onResult != null) {
                    onResult.accept(true);
                }
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                activity.getDialogManager().dismissLoading();
                if (onResult != null) {
                    onResult.accept(false);
                }
            }
        });
    }
}
