package unnamed;

/**
 * Reads numbers one by one from an SVG number list such as "0,0 10 5".
 */
class SvgPointsScanner {
    private final String input;
    private int position;

    SvgPointsScanner(String input) {
        this.input = input;
    }

    boolean isAtEnd() {
        return position >= input.length();
    }

    void skipWhitespace() {
        while (!isAtEnd() && Character.isWhitespace(input.charAt(position))) {
            position++;
        }
    }

    /** Whitespace with at most one comma in it. */
    void skipSeparator() {
        skipWhitespace();
        if (!isAtEnd() && input.charAt(position) == ',') {
            position++;
            skipWhitespace();
        }
    }

    /** The next number, or NaN (reading nothing) when none starts here. */
    float nextNumber() {
        int start = position;
        int i = position;
        int length = input.length();
        if (i < length && (input.charAt(i) == '+' || input.charAt(i) == '-')) {
            i++;
        }
        boolean digits = false;
        while (i < length && Character.isDigit(input.charAt(i))) {
            i++;
            digits = true;
        }
        if (i < length && input.charAt(i) == '.') {
            i++;
            while (i < length && Character.isDigit(input.charAt(i))) {
                i++;
                digits = true;
            }
        }
        if (!digits) {
            return Float.NaN;
        }
        if (i < length && (input.charAt(i) == 'e' || input.charAt(i) == 'E')) {
            int e = i + 1;
            if (e < length && (input.charAt(e) == '+' || input.charAt(e) == '-')) {
                e++;
            }
            if (e < length && Character.isDigit(input.charAt(e))) {
                while (e < length && Character.isDigit(input.charAt(e))) {
                    e++;
                }
                i = e;
            }
        }
        position = i;
        return Float.parseFloat(input.substring(start, i));
    }

    /** The next character as a command letter, or 0 when none is there. */
    char nextCommand() {
        skipWhitespace();
        if (!isAtEnd() && Character.isLetter(input.charAt(position))
                && input.charAt(position) != 'e' && input.charAt(position) != 'E') {
            return input.charAt(position++);
        }
        return 0;
    }

    /** A flag of an arc command: a single 0 or 1. */
    boolean nextFlag() {
        skipSeparator();
        char c = isAtEnd() ? '0' : input.charAt(position++);
        skipSeparator();
        return c == '1';
    }
}
