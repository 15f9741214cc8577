package unnamed;

/**
 * The outcome of one speech recognition: the text, or why there is none.
 */
public interface SpeechListener {
    void onResult(String text);

    void onError(Exception e);
}
