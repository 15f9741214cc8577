/*
 * Ascending playback speed multipliers on offer, from 1x up to 2x.
 */
package unnamed;

public class PlaybackSpeeds {
    public static float[] speeds = new float[] {1.0f, 1.2f, 1.5f, 1.8f, 2.0f};
}
