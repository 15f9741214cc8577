/*
 * Formats a duration as whole sixties and an unpadded remainder, so 125 becomes 2'5.
 */
package unnamed;

public class DurationFormat {

    public static String formatMinutesSeconds(long duration) {
        long minutes = duration / 60;
        long seconds = duration % 60;
        return String.format("%d'%d", minutes, seconds);
    }
}
