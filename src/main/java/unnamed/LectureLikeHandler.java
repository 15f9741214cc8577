/*
 * Binds lecture card taps. The secondary filter opens the share route with the lecture as a
 * parameter, and the primary filter toggles like. One view model serves every tap, and the Lecture
 * object changes only after a success state arrives.
 */
package unnamed;

import unnamed.ApiResult;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.moment.lecture.Lecture;

public class LectureLikeHandler {

    public interface LectureListener {

        void updateLecture(Lecture lecture);
    }

    private FbActivity activity;
    /**
     * Shared by every like in this handler. That is why toggleLike removes the activity's existing
     * observers before adding its own; otherwise an earlier lecture's handler would also receive
     * this result.
     */
    private ExploreLikeViewModel likeController = new ExploreLikeViewModel();
    private String source;

    public LectureLikeHandler(FbActivity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    public LectureFilter createActions(LectureListener listener) {
        return new LectureFilter.LectureFilterBuilder()
                .setSecondaryFilter(lecture -> shareLecture(lecture))
                .setPrimaryFilter(lecture -> {
                    onLikeClick(listener, lecture);
                    return true;
                })
                .build();
    }

    private Boolean shareLecture(Lecture lecture) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/share/exam_lecture")
                .setRequestCode(1970)
                .putParam("lecture", lecture)
                .build();
        return Router.getInstance().open(activity, request);
    }

    private Boolean onLikeClick(LectureListener listener, Lecture lecture) {
        toggleLike(lecture, listener);
        return true;
    }

    private void toggleLike(Lecture lecture, LectureListener listener) {
        likeController.getLikeState(false).removeObservers(activity);
        likeController.getLikeState(true).observe(activity, result ->
                handleLikeResult(lecture, listener, result));
        // Sends the current liked flag, so the request toggles it. reqId is always -1 here.
        likeController.like(lecture.getLiked(), lecture.id, 14, -1, source);
    }

    private void handleLikeResult(Lecture lecture, LectureListener listener, ApiResult result) {
        // 1: 成功, 2: 失败
        switch (result.getState()) {
            case 1:
                // Flip, then count by the new state: liked with likeNum 7 becomes unliked with 6.
                lecture.setLiked(!lecture.getLiked());
                lecture.likeNum = lecture.likeNum + (lecture.getLiked() ? 1 : -1);
                likeController.getLikeState(false).removeObservers(activity);
                break;

            case 2:
                String msg = result.getMessage();
                ToastUtils.showShort(CollectionUtils2.isEmpty(msg) ? "点赞失败" : msg);

                // On failure the lecture is untouched. updateLecture hands it back so the caller
                // can redraw the old state.
                if (listener != null) {
                    listener.updateLecture(lecture);
                }
                likeController.getLikeState(false).removeObservers(activity);
                break;
        }
    }
}
