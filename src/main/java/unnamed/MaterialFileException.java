package unnamed;

/** A downloaded lecture material's file or folder that can't be found. */
public class MaterialFileException extends Exception {
    public MaterialFileException(String message) {
        super(message);
    }
}
