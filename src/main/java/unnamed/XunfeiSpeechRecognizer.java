/*
 * Wraps the platform SpeechRecognizer in a start, stop and release cycle and relays its callbacks
 * to one RecognizeCallback. The recogniser is created lazily on start and destroyed on release.
 * The listening flag is shared between the public methods and the inner listener, which clears it
 * when speech ends or an error arrives. Each start listens for Mandarin ("zh-CN") with the
 * free-form model.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Dictation for the answer input: listens until stopped and hands the recognised text to the
 * callback. The iFlytek engine is not available, so the platform SpeechRecognizer does the work.
 */
public class XunfeiSpeechRecognizer {

    private final Context context;
    private final RecognizeCallback callback;
    private SpeechRecognizer recognizer;
    /**
     * True from start until stop, release, end of speech or an error; stop reads it to decide
     * whether to call stopListening.
     */
    private boolean listening;

    public XunfeiSpeechRecognizer(Context context, RecognizeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public boolean isListening() {
        return listening;
    }

    /** Starts listening; the recogniser is created on the first start. */
    public void start() {
        // A recogniser survives between starts and is reused; only after release does a new one
        // get created here.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Listener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        // Set before startListening, and onStart is reported only after the call returns.
        listening = true;
        recognizer.startListening(intent);
        callback.onStart();
    }

    /** Stops listening; what was heard so far is still delivered as a result. */
    public void stop() {
        // stopListening runs only while listening and a recogniser exists; the flag is cleared
        // either way, so repeated stops are harmless.
        if (recognizer != null && listening) {
            recognizer.stopListening();
        }
        listening = false;
    }

    /** Drops the recogniser; the next start creates a new one. */
    public void release() {
        listening = false;
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // The cast truncates toward zero: 3.7 dB gives 3, and -2.5 dB gives -2.
            callback.onVolumeChanged((int) rmsdB);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            listening = false;
            callback.onStop();
        }

        @Override
        public void onError(int error) {
            // onError is followed by onStop, so the callback sees a stop after every error as well
            // as after speech ends.
            listening = false;
            callback.onError(new RecognizeError(error));
            callback.onStop();
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Only the first hypothesis is passed on; a missing or empty list yields no onResult
            // call at all.
            if (texts != null && !texts.isEmpty()) {
                callback.onResult(texts.get(0));
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    /**
     * Carries the platform SpeechRecognizer error code unchanged.
     */
    public static class RecognizeError {
        private final int code;

        public RecognizeError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public interface RecognizeCallback {
        void onStart();

        void onVolumeChanged(int volume);

        void onStop();

        void onError(RecognizeError error);

        void onResult(String text);
    }
}
