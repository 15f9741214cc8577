package unnamed;

/**
 * The recite voice input's recogniser: the app's dictation ({@link XunfeiSpeechRecognizer}, the
 * platform recogniser) on the application context, told to a {@link SpeechRecognition.Listener}.
 */
public class VoiceRecognizer extends XunfeiSpeechRecognizer {

    public VoiceRecognizer(SpeechRecognition.Listener listener) {
        super(AppContext.getApp(), new RecognizeCallback() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onVolumeChanged(int volume) {
                listener.onVolumeChanged(volume);
            }

            @Override
            public void onStop() {
                listener.onStop();
            }

            @Override
            public void onError(RecognizeError error) {
                listener.onError(new SpeechRecognition.RecognizeError(error.getCode()));
            }

            @Override
            public void onResult(String text) {
                listener.onResult(text);
            }
        });
    }
}
