package unnamed;

import com.vallenix.android.module.zixi.room.ZixiRoomPresenter;

/**
 * The self-study room's screen as its fragments see it: the room's presenter, and the moves
 * between the live room, the exercise and the report.
 */
public interface ZixiRoomHost {

    ZixiRoomPresenter getPresenter();

    void showRoomFragment();

    /**
     * Leaves the live room: back to the first page shown, or out of the room.
     */
    void onRoomBack();

    void showExerciseFragment();

    void onExerciseSubmitted(long exerciseId);

    void onExerciseBack();

    void showReportFragment();

    void onReportBack();
}
