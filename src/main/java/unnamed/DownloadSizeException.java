package unnamed;

/** The bytes of an episode's download that can't be counted. */
public class DownloadSizeException extends Exception {
    public DownloadSizeException(String message) {
        super(message);
    }
}
