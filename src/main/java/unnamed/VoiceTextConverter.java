/*
 * Turns a voice message into text as an RxJava Observable. A cached converted result is emitted
 * directly. Otherwise loadVoiceFile supplies a local audio path, AudioDecoder.decode turns it into
 * bytes, and recognizeSpeech emits the recognized text. The download and the recognition each wrap
 * an SDK callback in Observable.create, so they start only when the stream is subscribed.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.im.data.message.VoiceMessage;
import com.vallenix.android.im.utils.FileUtils;
import com.vallenix.android.speech.tencent.AudioDecoder;
import com.vallenix.android.speech.tencent.AudioFormat;
import com.vallenix.android.speech.tencent.AudioFrequency;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import java.io.File;

public class VoiceTextConverter {
    public static Observable<String> convertVoiceToText(FbActivity activity,
            VoiceMessage message) {
        // A non-empty converted result short-circuits the whole chain, so no file access or
        // recognition takes place.
        if (StringUtils.isNotEmpty(message.getConvertedResult())) {
            return Observable.just(message.getConvertedResult());
        }

        return loadVoiceFile(message)
                .map(AudioDecoder::decode)
                .flatMap(result -> transcribeAudio(activity, result));
    }

    private static ObservableSource transcribeAudio(FbActivity activity,
            byte[] result) throws Exception {
        return recognizeSpeech(activity, result);
    }

    private static Observable<String> loadVoiceFile(VoiceMessage message) {
        // A message whose send failed uses the sound element's own local path. Any other status
        // downloads the sound to a new temporary audio file first. Element 0 is taken to be the
        // sound element.
        boolean sendFail =
                message.getTimMessage().status() == TIMMessageStatus.SendFail;
        TIMSoundElem timSoundElem = (TIMSoundElem) message.getTimMessage().getElement(0);
        if (sendFail) {
            return Observable.just(timSoundElem.getPath());
        }
        return Observable.create(emitter -> downloadSoundFile(timSoundElem, emitter));
    }

    private static void downloadSoundFile(TIMSoundElem timSoundElem,
            ObservableEmitter emitter) throws Exception {
        final File file = FileUtils.createTempFile(FileUtils.FileType.AUDIO);
        // On success the temporary file's path is emitted and the stream completes. An SDK error
        // becomes a Throwable carrying the error's description.
        timSoundElem.getSoundToFile(file.getPath(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                emitter.onError(new Throwable(desc));
                emitter.onComplete();
            }

            @Override
            public void onSuccess() {
                emitter.onNext(file.getPath());
                emitter.onComplete();
            }
        });
    }

    public static Observable<String> recognizeSpeech(FbActivity activity, byte[] data) {
        return Observable.create(
                emitter -> runRecognition(activity, data, emitter));
    }

    private static void runRecognition(FbActivity activity, byte[] data,
            ObservableEmitter emitter) throws Exception {
        // The decoded bytes are submitted with the WAV format and 16 kHz frequency. A result emits
        // the text and completes, and an error is forwarded to the subscriber.
        TencentSpeech.recognize(activity, data, AudioFormat.FormatWav,
                AudioFrequency.Frequency_16k, new SpeechListener() {
                    @Override
                    public void onResult(String text) {
                        emitter.onNext(text);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Exception e) {
                        emitter.onError(e);
                        emitter.onComplete();
                    }
                });
    }
}
