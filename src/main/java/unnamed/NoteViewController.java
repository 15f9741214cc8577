/*
 * Shows a note panel over the activity and lets the user drag it up and down. showNote forces
 * portrait and binds the note 100 ms later. Binding sets the listeners, computes the allowed
 * top-margin range and places the panel. A drag starts when the slide bar sees ACTION_DOWN, but
 * movement arrives through handleTouch, which the host must call with its own touch events.
 * onPositionChange hides the panel at position 2 and restores it elsewhere if it was open.
 */
package unnamed;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.note.KeTangNoteView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 笔记视图的展示与拖动
 */
public class NoteViewController implements IndexCallback {

    protected FbActivity activity;
    private KeTangNoteView noteView;
    private int minMargin;
    private int maxMargin;
    private boolean isDragging;
    private boolean isVisible;

    public NoteViewController(FbActivity activity, KeTangNoteView noteView) {
        this.activity = activity;
        this.noteView = noteView;
    }

    /**
     * Returns true, consuming the event, only for ACTION_MOVE while a drag is active; ACTION_UP
     * ends the drag.
     */
    public boolean handleTouch(MotionEvent event) {
        if (isDragging && event.getAction() == MotionEvent.ACTION_MOVE) {
            moveNoteTo((int) event.getY());
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isDragging = false;
        }
        return false;
    }

    public void showNote(String path, Episode episode, String materialKey) {
        ViewUtils.setPortrait(activity);
        // Handler() binds to the calling thread's Looper, so showNote must be called on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        //noinspection MagicNumber
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindNote(path, episode.getId(), materialKey);
            }
        }, 100);
    }

    private void bindNote(String path, long episodeId, String materialKey) {
        noteView.loadNote(activity, path, episodeId, materialKey);
        noteView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteView.setVisibility(View.GONE);
                isVisible = false;
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        noteView.setOnSlideBarTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isDragging = true;
                }
                // Returns false so the slide bar does not consume the event; only the drag flag is
                // set.
                return false;
            }
        });

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int s = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        //noinspection MagicNumber
        minMargin = DensityUtils.dp2px(60);
        //noinspection MagicNumber
        maxMargin = height - DensityUtils.dp2px(212);
        // The starting margin is three quarters of the screen width minus 40 dp, clamped to the
        // range. Example at density 3 on a 1080 x 2340 screen: 810 - 120 = 690, with min 180 and
        // max 2340 - 636 = 1704, so 690 is kept.
        int topMargin = s * 3 / 4 - DensityUtils.dp2px(40);
        if (topMargin > maxMargin) {
            topMargin = maxMargin;
        }
        // Checked after the max clamp, so on a screen short enough that max falls below min, min
        // wins.
        if (topMargin < minMargin) {
            topMargin = minMargin;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) noteView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        noteView.setLayoutParams(layoutParams);

        noteView.setVisibility(View.VISIBLE);
        isVisible = true;
    }

    private void moveNoteTo(int y) {
        // Values outside the range are ignored rather than clamped, so the panel stays at its last
        // valid margin.
        if (y >= minMargin && y <= maxMargin) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) noteView.getLayoutParams();
            layoutParams.topMargin = y;
            noteView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onPositionChange(int position) {
        boolean isNoteSlide = position == 2 ? true : false;
        if (isNoteSlide) {
            noteView.setVisibility(View.GONE);
            return;
        }
        // isVisible remembers whether the panel is open, so a panel the user closed stays hidden
        // after leaving position 2.
        if (isVisible) {
            noteView.setVisibility(View.VISIBLE);
        }
    }
}
