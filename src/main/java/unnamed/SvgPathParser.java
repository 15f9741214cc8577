/*
 * Converts SVG path data into an Android Path by reading command letters and their numbers with
 * SvgPointsScanner. parse tracks the current point, the start of the current subpath and the last
 * control point, and resolves relative coordinates against the current point before each Path
 * call. numbers reads a fixed count of arguments or reports failure, and any failure ends parsing
 * with the path built so far. arcTo converts arc commands into an oval and a pair of angles.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Builds a Path from the "d" attribute of an SVG path. Parsing stops at the first thing it
 * cannot read, keeping what was built so far.
 */
class SvgPathParser {

    static Path parse(String d) {
        Path path = new Path();
        SvgPointsScanner scanner = new SvgPointsScanner(d);
        // x, y is the current point; startX, startY is where the last moveto began, and closepath
        // returns to it.
        float x = 0, y = 0, startX = 0, startY = 0;
        float lastControlX = 0, lastControlY = 0;
        // command is the active command, reused when numbers follow without a new letter; previous
        // is the command of the last completed segment, used by smooth curves.
        char command = 0;
        char previous = 0;
        while (true) {
            scanner.skipWhitespace();
            if (scanner.isAtEnd()) {
                break;
            }
            // With no letter, the active command repeats. "M 10 10 20 20" moves to (10, 10) and
            // then draws a line to (20, 20). A repeat after closepath, or before any command at
            // all, ends parsing.
            char next = scanner.nextCommand();
            if (next != 0) {
                command = next;
            } else if (command == 0 || command == 'Z' || command == 'z') {
                break;
            } else if (command == 'M') {
                command = 'L';
            } else if (command == 'm') {
                command = 'l';
            }
            // Lowercase commands are relative to the current point, so "l 5 0" from (10, 10) ends
            // at (15, 10).
            boolean relative = Character.isLowerCase(command);
            float baseX = relative ? x : 0;
            float baseY = relative ? y : 0;
            switch (Character.toUpperCase(command)) {
                // Closepath takes no numbers and moves the current point back to the subpath
                // start.
                case 'Z': {
                    path.close();
                    x = startX;
                    y = startY;
                    break;
                }
                case 'M': {
                    float[] p = numbers(scanner, 2);
                    if (p == null) return path;
                    x = baseX + p[0];
                    y = baseY + p[1];
                    startX = x;
                    startY = y;
                    path.moveTo(x, y);
                    break;
                }
                case 'L': {
                    float[] p = numbers(scanner, 2);
                    if (p == null) return path;
                    x = baseX + p[0];
                    y = baseY + p[1];
                    path.lineTo(x, y);
                    break;
                }
                case 'H': {
                    float[] p = numbers(scanner, 1);
                    if (p == null) return path;
                    x = baseX + p[0];
                    path.lineTo(x, y);
                    break;
                }
                case 'V': {
                    float[] p = numbers(scanner, 1);
                    if (p == null) return path;
                    y = baseY + p[0];
                    path.lineTo(x, y);
                    break;
                }
                case 'C': {
                    float[] p = numbers(scanner, 6);
                    if (p == null) return path;
                    lastControlX = baseX + p[2];
                    lastControlY = baseY + p[3];
                    x = baseX + p[4];
                    y = baseY + p[5];
                    path.cubicTo(baseX + p[0], baseY + p[1], lastControlX, lastControlY, x, y);
                    break;
                }
                case 'S': {
                    float[] p = numbers(scanner, 4);
                    if (p == null) return path;
                    // The first control point is the last one mirrored about the current point,
                    // but only after a cubic. For example, last control (4, 2) and current point
                    // (6, 0) give (8, -2); after any other command the current point is used.
                    boolean smooth = "CcSs".indexOf(previous) >= 0;
                    float c1x = smooth ? 2 * x - lastControlX : x;
                    float c1y = smooth ? 2 * y - lastControlY : y;
                    lastControlX = baseX + p[0];
                    lastControlY = baseY + p[1];
                    x = baseX + p[2];
                    y = baseY + p[3];
                    path.cubicTo(c1x, c1y, lastControlX, lastControlY, x, y);
                    break;
                }
                case 'Q': {
                    float[] p = numbers(scanner, 4);
                    if (p == null) return path;
                    lastControlX = baseX + p[0];
                    lastControlY = baseY + p[1];
                    x = baseX + p[2];
                    y = baseY + p[3];
                    path.quadTo(lastControlX, lastControlY, x, y);
                    break;
                }
                case 'T': {
                    float[] p = numbers(scanner, 2);
                    if (p == null) return path;
                    boolean smooth = "QqTt".indexOf(previous) >= 0;
                    // The mirrored control is stored as the last control, so in a run of T
                    // commands each one mirrors the control worked out for the one before.
                    lastControlX = smooth ? 2 * x - lastControlX : x;
                    lastControlY = smooth ? 2 * y - lastControlY : y;
                    x = baseX + p[0];
                    y = baseY + p[1];
                    path.quadTo(lastControlX, lastControlY, x, y);
                    break;
                }
                case 'A': {
                    // radii holds rx, ry and the axis rotation, followed by the two flags and then
                    // the end point; negative radii are taken as their absolute values.
                    float[] radii = numbers(scanner, 3);
                    if (radii == null) return path;
                    boolean largeArc = scanner.nextFlag();
                    boolean sweep = scanner.nextFlag();
                    float[] p = numbers(scanner, 2);
                    if (p == null) return path;
                    float endX = baseX + p[0];
                    float endY = baseY + p[1];
                    arcTo(path, x, y, Math.abs(radii[0]), Math.abs(radii[1]), largeArc, sweep, endX, endY);
                    x = endX;
                    y = endY;
                    break;
                }
                // An unknown letter ends parsing.
                default:
                    return path;
            }
            // Recorded after the step; an implicit line after a moveto is recorded as L or l.
            previous = command;
        }
        return path;
    }

    /**
     * Each number may be preceded and followed by whitespace and one comma. The trailing skip lets
     * the next loop pass see a command letter directly. Returns null when any of the count numbers
     * cannot be read.
     */
    private static float[] numbers(SvgPointsScanner scanner, int count) {
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            scanner.skipSeparator();
            values[i] = scanner.nextNumber();
            if (Float.isNaN(values[i])) {
                return null;
            }
        }
        scanner.skipSeparator();
        return values;
    }

    /**
     * An elliptical arc whose axes follow the x and y axes (the rotation is not applied), from the
     * SVG endpoint form to a centre and angles.
     */
    private static void arcTo(Path path, float x1, float y1, float rx, float ry,
                              boolean largeArc, boolean sweep, float x2, float y2) {
        // A zero radius, or an end point equal to the start, draws a straight line instead of an
        // arc.
        if (rx == 0 || ry == 0 || (x1 == x2 && y1 == y2)) {
            path.lineTo(x2, y2);
            return;
        }
        double dx = (x1 - x2) / 2.0;
        double dy = (y1 - y2) / 2.0;
        // lambda above 1 means the radii cannot reach the end point, so both are scaled up by its
        // square root until they just fit. For example, from (0, 0) to (10, 0) with radii 1: dx =
        // -5, lambda = 25, and the radii become 5.
        double lambda = (dx * dx) / (rx * rx) + (dy * dy) / (ry * ry);
        if (lambda > 1) {
            rx *= (float) Math.sqrt(lambda);
            ry *= (float) Math.sqrt(lambda);
        }
        // In that example the numerator is 625 - 0 - 625 = 0, so the centre falls on the chord
        // midpoint (5, 0). max(0, ...) keeps a small negative from rounding out of the square
        // root.
        double numerator = rx * rx * ry * ry - rx * rx * dy * dy - ry * ry * dx * dx;
        double denominator = rx * rx * dy * dy + ry * ry * dx * dx;
        double coefficient = Math.sqrt(Math.max(0, numerator / denominator));
        // The sign of the coefficient chooses which of the two possible centres the flags call
        // for.
        if (largeArc == sweep) {
            coefficient = -coefficient;
        }
        double cxPrime = coefficient * rx * dy / ry;
        double cyPrime = -coefficient * ry * dx / rx;
        double cx = cxPrime + (x1 + x2) / 2.0;
        double cy = cyPrime + (y1 + y2) / 2.0;
        // Angles are in degrees and measured on the unit circle of the scaled ellipse; in the
        // example the start is 180 and the end is 0.
        double startAngle = Math.toDegrees(Math.atan2((dy - cyPrime) / ry, (dx - cxPrime) / rx));
        double endAngle = Math.toDegrees(Math.atan2((-dy - cyPrime) / ry, (-dx - cxPrime) / rx));
        double sweepAngle = endAngle - startAngle;
        // The sweep flag sets the direction: a positive sweep when it is true, a negative one
        // otherwise. In the example -180 becomes 180, a half ellipse that passes through (5, 5).
        if (sweep && sweepAngle < 0) {
            sweepAngle += 360;
        } else if (!sweep && sweepAngle > 0) {
            sweepAngle -= 360;
        }
        // With forceMoveTo false, Path joins the current point to the arc's start with a line if
        // the two differ.
        RectF oval = new RectF((float) (cx - rx), (float) (cy - ry), (float) (cx + rx), (float) (cy + ry));
        path.arcTo(oval, (float) startAngle, (float) sweepAngle, false);
    }
}
