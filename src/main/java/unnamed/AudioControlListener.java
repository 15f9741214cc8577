package unnamed;

/**
 * What the lead-reading audio player views report: taps on their controls and seek-bar moves.
 */
public interface AudioControlListener {
    void onPlayPauseClick();

    void onSpeedClick();

    void onCloseClick();

    void onPlayListClick();

    void onPreviousClick();

    void onNextClick();

    void onSeekStart();

    void onSeekStop();

    void onSeek(int progress);
}
