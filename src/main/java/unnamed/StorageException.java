package unnamed;

/**
 * Thrown when the device's storage can't hold or give a file the older screens ask for (no
 * external storage mounted).
 */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }
}
