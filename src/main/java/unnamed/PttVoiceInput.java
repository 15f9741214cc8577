/*
 * Recognizer subclass that sets one extra parameter after creation and reports the recognizer's
 * own listening state when one exists.
 */
package unnamed;

import android.content.Context;

public class PttVoiceInput extends XunfeiSpeechRecognizer {

    public PttVoiceInput(Context context, RecognizeCallback callback) {
        super(context, callback);
    }

    @Override
    public boolean isListening() {
        if (recognizer != null) {
            return recognizer.isListening();
        }
        return super.isListening();
    }

    @Override
    protected void createRecognizer(Context context) {
        super.createRecognizer(context);
        recognizer.setParameter("asr_ptt", "0");
    }

    @Override
    protected void startSilenceTimer() {
        // Starts listening at once with the inherited listener and does not call the base method.
        recognizer.startListening(listener);
    }
}
