package unnamed;

/**
 * Speech recognition as the recite voice input hears it: start, volume, text as it is
 * recognised, errors and the end of listening.
 */
public interface SpeechRecognition {

    interface Listener {
        void onStart();

        void onVolumeChanged(int volume);

        void onResult(String result);

        void onError(RecognizeError error);

        void onStop();
    }

    class RecognizeError {
        private final int code;

        public RecognizeError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
