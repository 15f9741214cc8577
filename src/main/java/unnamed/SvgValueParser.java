/*
 * Turns attribute strings into numbers, number lists and an Android Matrix, reading each number
 * with SvgPointsScanner. parseMatrix splits a transform list into name(arguments) pieces, reads
 * each piece's arguments with parseNumbers, builds one matrix per piece and combines them.
 * Unreadable text gives 0, a shorter list, or a step that changes nothing.
 */
package unnamed;

import android.graphics.Matrix;

/**
 * Parses SVG attribute values: lengths and the transform list.
 */
class SvgValueParser {

    /** A number with any unit after it ("12px" is 12); anything else reads as 0. */
    static float parseFloat(String value) {
        // Only a leading number is read: "12px" stops at "p", and "abc" gives NaN and so 0.
        SvgPointsScanner scanner = new SvgPointsScanner(value.trim());
        float number = scanner.nextNumber();
        return Float.isNaN(number) ? 0 : number;
    }

    /**
     * matrix, translate, scale, rotate, skewX and skewY, applied in the order written.
     */
    static Matrix parseMatrix(String value) {
        Matrix matrix = new Matrix();
        int index = 0;
        while (index < value.length()) {
            int open = value.indexOf('(', index);
            int close = value.indexOf(')', open + 1);
            // The loop ends at the first piece without a "(" followed by a ")"; any text after it
            // is ignored.
            if (open < 0 || close < 0) {
                break;
            }
            // The name is the text since the last ")", with commas turned into spaces, so
            // "translate(5), scale(2)" gives the name "scale" for the second piece.
            String name = value.substring(index, open).replace(",", " ").trim();
            float[] args = parseNumbers(value.substring(open + 1, close));
            Matrix m = new Matrix();
            switch (name) {
                case "matrix":
                    if (args.length == 6) {
                        // SVG lists a b c d e f by column, while setValues takes rows, so they
                        // become [a c e, b d f, 0 0 1].
                        m.setValues(new float[]{args[0], args[2], args[4], args[1], args[3], args[5], 0, 0, 1});
                    }
                    break;
                case "translate":
                    if (args.length > 0) {
                        m.setTranslate(args[0], args.length > 1 ? args[1] : 0);
                    }
                    break;
                case "scale":
                    if (args.length > 0) {
                        // One argument scales both axes equally.
                        m.setScale(args[0], args.length > 1 ? args[1] : args[0]);
                    }
                    break;
                case "rotate":
                    if (args.length == 3) {
                        // With three arguments, the last two are the pivot point.
                        m.setRotate(args[0], args[1], args[2]);
                    } else if (args.length > 0) {
                        m.setRotate(args[0]);
                    }
                    break;
                case "skewX":
                    if (args.length > 0) {
                        m.setSkew((float) Math.tan(Math.toRadians(args[0])), 0);
                    }
                    break;
                case "skewY":
                    if (args.length > 0) {
                        m.setSkew(0, (float) Math.tan(Math.toRadians(args[0])));
                    }
                    break;
                default:
                    break;
            }
            // preConcat puts each new step nearest the point. So in "translate(10) scale(2)", the
            // point (1, 0) is scaled to (2, 0) and then moved to (12, 0). An unknown name or a
            // wrong argument count leaves m as identity, so that piece changes nothing.
            matrix.preConcat(m);
            index = close + 1;
        }
        return matrix;
    }

    /**
     * Reads numbers until the end or the first thing that is not a number, so "1,2 3" gives [1, 2,
     * 3] and "1 x 2" gives [1]. The buffer starts at 8 and doubles when full, and the result is
     * trimmed to the count read.
     */
    static float[] parseNumbers(String text) {
        SvgPointsScanner scanner = new SvgPointsScanner(text);
        float[] buffer = new float[8];
        int count = 0;
        scanner.skipWhitespace();
        while (!scanner.isAtEnd()) {
            float number = scanner.nextNumber();
            if (Float.isNaN(number)) {
                break;
            }
            if (count == buffer.length) {
                float[] larger = new float[buffer.length * 2];
                System.arraycopy(buffer, 0, larger, 0, count);
                buffer = larger;
            }
            buffer[count++] = number;
            scanner.skipSeparator();
        }
        float[] numbers = new float[count];
        System.arraycopy(buffer, 0, numbers, 0, count);
        return numbers;
    }
}
