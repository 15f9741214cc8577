package unnamed;

/**
 * The self-study room's screen as its presenter drives it: loading, errors, and the page that
 * follows the room's state (idle, exercise, report, Q&A, end).
 */
public interface ZixiRoomView extends ZixiRoomHost {

    void showLoading();

    void hideLoading();

    void hideProgress();

    void onEnterError(Throwable e);

    void onRoomError(int errorCode);

    /**
     * The exercise time is over: the exercise on screen is handed in as it stands.
     */
    void resetExercise();

    void showQa();

    void onEndClass();
}
