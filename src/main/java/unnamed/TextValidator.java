package unnamed;

import android.text.TextUtils;

/** Text checks of the older login and nickname screens. */
public final class TextValidator {

    public static final TextValidator instance = new TextValidator();

    private TextValidator() {
    }

    /** Whether a nickname holds more than blanks (as the current nickname check refuses blanks). */
    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Whether a saved password stands behind the password field: the field then shows filler text
     * (the saved password is kept encrypted and never shown).
     */
    public boolean isPlaceholder(String savedPassword) {
        return !isBlank(savedPassword);
    }
}
