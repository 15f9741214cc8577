package unnamed;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * A conversation's messages through the IM SDK as observables: each emits one page (the messages
 * before {@code last}, or the newest when it is null) and completes, or fails with the SDK's
 * error description.
 */
public class MessageRepository {

    public static Observable<List<TIMMessage>> getCloudMessages(TIMConversation conversation, TIMMessage last, int count) {
        return Observable.create(emitter -> conversation.getMessage(count, last, new PageCallback(emitter)));
    }

    public static Observable<List<TIMMessage>> getLocalMessages(TIMConversation conversation, TIMMessage last, int count) {
        return Observable.create(emitter -> conversation.getLocalMessage(count, last, new PageCallback(emitter)));
    }

    private static class PageCallback implements TIMValueCallBack<List<TIMMessage>> {
        private final ObservableEmitter<List<TIMMessage>> emitter;

        PageCallback(ObservableEmitter<List<TIMMessage>> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onError(int code, String desc) {
            emitter.onError(new Throwable(desc));
        }

        @Override
        public void onSuccess(List<TIMMessage> messages) {
            emitter.onNext(messages);
            emitter.onComplete();
        }
    }
}
