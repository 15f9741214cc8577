/*
 * Wraps an iFlytek cloud SpeechRecognizer for continuous Mandarin dictation and forwards volume,
 * speech start and end, text results, errors and stops to a SpeechCallback. initialize must run
 * before startListening, because it creates the recognizer and its listener. While listening, a
 * final result restarts recognition so dictation continues. A silence timer stops everything after
 * five ticks in which no volume above zero arrived.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class SpeechRecognitionHelper {
    /**
     * Static, so all instances share it.
     */
    private static int lastVolume;
    private SpeechRecognizer recognizer;
    private String engineType;
    private boolean listening = false;
    private SpeechCallback callback;
    private InitListener initListener;
    private RecognizerListener recognizerListener;//识别监听
    private final int maxSilentTicks = 5;
    private int silentTicks = 0;//无声无吱的时间计数，如果道了秒，就自动停止


    public void initialize(Context context, SpeechCallback callback) {
        this.callback = callback;
        createRecognizer(context);

    }

    private void createRecognizer(Context context) {
        // A failed initialization is only reported through a toast and the error reporter; the
        // recognizer is still created and configured.
        initListener = SpeechRecognitionHelper::logInitError;
        engineType = SpeechConstant.TYPE_CLOUD;
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        // 清空参数
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        recognizer.setParameter(SpeechConstant.DOMAIN, "iat");
        // 设置语言
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置引擎类型
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
        // JSON results are what SpeechResultParser.parse receives in onResult.
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        recognizer.setParameter(SpeechConstant.SPEECH_TIMEOUT, "60000");
        recognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        recognizer.setParameter(SpeechConstant.VAD_EOS, "1800");
        recognizer.setParameter(SpeechConstant.ASR_PTT, "1");

        recognizerListener = new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
                // Any volume above zero resets the silence count, so only five consecutive ticks
                // without sound stop listening.
                lastVolume = volume;
                if (lastVolume > 0) {
                    silentTicks = 0;
                }
                if (callback != null) {
                    callback.onVolumeChanged2(volume);
                }
            }

            @Override
            public void onBeginOfSpeech() {
                if (callback != null) {
                    callback.onSpeechStart();
                }
            }

            @Override
            public void onEndOfSpeech() {
                if (callback != null) {
                    callback.onSpeechEnd();
                }
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // A result that arrives after stopListening, or a null result, stops listening
                // again, which calls onStopped a second time.
                if (!listening || recognizerResult == null) {
                    stopListening();
                    return;
                }
                String stringResult = SpeechResultParser.parse(recognizerResult.getResultString());
                // Empty parsed text is dropped without restarting, even when isLast is true.
                if (StringUtils2.isEmpty(stringResult)) {
                    return;
                }
                if (callback != null) {
                    callback.onResult2(stringResult);
                }
                // Restarting after a session's last result keeps dictation going until
                // stopListening or the silence timer ends it.
                if (isLast && listening) {
                    recognizer.startListening(recognizerListener);
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }

            @Override
            public void onError(SpeechError speechError) {
                if (callback != null) {
                    callback.onError2(speechError);
                }
                // Errors neither clear the listening flag nor stop the silence timer.
                XunfeiSpeechReporter.reportError("recognize_callback", speechError.getErrorCode(), "error_exception", speechError.toString(), "error_desc", speechError.getErrorDescription());
            }
        };
    }


    /**
     * Shows a toast with the code and reports it, only when the code is not ErrorCode.SUCCESS.
     */
    private static void logInitError(int code) {
        if (code != ErrorCode.SUCCESS) {
            UiHelper.showToast("初始化失败，错误码：" + code);
            XunfeiSpeechReporter.reportError("create_recognizer", code);
        }
    }

    /**
     * cancel drops any session still running before a new one starts, and the silence count starts
     * again from zero. If initialize was never called, recognizer is null and only the timer
     * starts.
     */
    public void startListening() {
        listening = true;
        silentTicks = 0;
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.startListening(recognizerListener);
        }
        silenceTimer.start();
    }


    public void stopListening() {
        listening = false;
        if (recognizer != null) {
            recognizer.stopListening();
        }
        if (callback != null) {
            callback.onStopped();
        }
        silenceTimer.cancel();
    }

    /**
     * Each tick, at the 1000 interval given, counts one silent step. Reaching exactly
     * maxSilentTicks (5) calls stopListening, which also cancels this timer.
     */
    TickTimer silenceTimer = new TickTimer(Integer.MAX_VALUE, 1000) {
        @Override
        public void onTick(long l) {
            silentTicks++;
            if (silentTicks == maxSilentTicks) {
                stopListening();
            }
        }

        @Override
        public void onFinish() {
        }
    };


    public interface SpeechCallback {
        void onVolumeChanged2(int volume);

        void onSpeechStart();

        void onSpeechEnd();

        void onError2(SpeechError speechError);

        void onResult2(String stringResult);

        void onStopped();
    }
}
