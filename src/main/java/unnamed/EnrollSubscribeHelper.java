/*
 * Sends a subscribe call for a quiz's course and quiz ids on the IO scheduler and handles the
 * reply on the main thread. The consumer is called with null only when the response data is true.
 * A false result and a thrown error both end in the base error handling and a retry toast.
 */
package unnamed;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.kaoyan.account.subject.api.EnrollApi;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

public class EnrollSubscribeHelper {
    public static void subscribeQuiz(String prefix, EnrollQuiz quiz, ValueConsumer<Void> consumer) {
        // The event is logged before the request is made, so it counts attempts, not successes.
        EventTracker.logEvent(100150319L);
        EnrollApi.create(prefix).subscribe(quiz.getCourseId(), quiz.getQuizId())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> data) {
                        // A false result is sent through handleError, so it gets the same failure
                        // toast as a thrown error.
                        if (data.getData()) {
                            consumer.accept(null);
                        } else {
                            handleError(new Throwable());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The base handler runs first, then the "subscribe failed, please retry"
                        // toast.
                        super.handleError(e);
                        ToastUtils.showShort("订阅失败，请重试～");
                    }
                });
    }
}
