/*
 * Handles overscroll past the current level segment of a FlipPageScrollView. It shows pull hints
 * above and below the segment, and when a flip is allowed it moves the scroll range to the
 * neighbouring segment and has BackgroundController show that level. getPullHint is shared by both
 * callbacks, so a text hint both blocks the flip and replaces the pull prompt. Until
 * updateLevelCount receives a status, levelCount is Integer.MAX_VALUE and unlockedCount is 2.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampStage;
import com.vallenix.android.ui.pathlayout.FlipPageScrollView;

/**
 * 下拉提示文字的控制器。
 */
class PullHintController implements FlipPageScrollView.ScrollCallback {
    private final FlipPageScrollView scrollView;
    private final LevelPathDecoration layout;
    private final BackgroundController background;
    private final TextView topHint;
    private final TextView bottomHint;
    /**
     * Bound to the looper of the thread that constructs the controller; it runs the delayed hide.
     */
    private final Handler handler = new Handler();

    /**
     * The scheduled hideHints call, replaced on every scroll event.
     */
    private Runnable pendingHide;
    private boolean pageFlipping;

    /** 当前至少应该显示的levelIndex. */
    private int minLevel = 0;
    /** 所有的关卡数量. */
    private int levelCount = Integer.MAX_VALUE;
    /** 用户已解锁的关卡数量。 */
    private int unlockedCount = 2;

    public PullHintController(FlipPageScrollView scrollView, LevelPathDecoration layout,
                              BackgroundController background, TextView topHint, TextView bottomHint) {
        this.scrollView = scrollView;
        this.layout = layout;
        this.background = background;
        this.topHint = topHint;
        this.bottomHint = bottomHint;
    }

    public void setPageFlipping(boolean pageFlipping) {
        this.pageFlipping = pageFlipping;
    }

    /**
     * 更新关卡数量。
     */
    void updateLevelCount(CampHomeStatus status) {
        if (status == null)
            return;
        this.levelCount = 1;
        this.unlockedCount = 1;
        boolean unlocked = true;
        // Counts one segment plus one for each LevelSwitcher. Switchers before the first stage
        // with status 1 also count as unlocked, unless pageFlipping is set, in which case all of
        // them do. Example: stage(2), switcher, stage(1), switcher gives levelCount 3 and
        // unlockedCount 2.
        for (BaseData data : status.getLevelItems()) {
            if (!pageFlipping && data instanceof CampStage && ((CampStage) data).getStatus() == 1) {
                unlocked = false;
            }
            if (data instanceof CampHomeStatus.LevelSwitcher) {
                levelCount++;
                if (unlocked) {
                    unlockedCount++;
                }
            }
        }
    }

    @Override
    public boolean interceptScroll(int scrollY, int top, int bottom) {
        // True when scrollY is closer to top than to bottom, meaning the pull went past the top
        // edge. Example: top 1000, bottom 2000 and scrollY 900 give 1100 > 100, so it is true.
        boolean toDirection = Math.abs(bottom - scrollY) > Math.abs(top - scrollY);
        int targetY = (bottom + top) / 2;
        CharSequence hint = getPullHint(scrollY, top, bottom);
        // A blocking hint means no flip; returning false leaves the scroll to the scroll view.
        if (!TextUtils.isEmpty(hint)) {
            return false;
        }
        return scrollToLevel(targetY, toDirection);
    }

    @Override
    public void onScroll(int scrollY, int top, int bottom) {
        updateHints(scrollY, top, bottom);
    }

    /**
     * 滚动到指定关卡。
     */
    private boolean scrollToLevel(int targetY, boolean next) {
        // Segment next to the one containing targetY, in the direction given by next; the scroll
        // view is limited to it, and the background follows.
        Pair<Integer, Integer> range = layout.getNeighbourSegmentAt(targetY, next);
        scrollView.setScrollYRange(range.first, range.second);
        scrollView.setScrollYRange(range.first, range.second, 300);
        background.showLevel(range.first + range.second / 2);
        return true;
    }

    /** 根据传入的位置计算应该显示的文字。 */

    private CharSequence getPullHint(int scrollY, int top, int bottom) {
        // Returns text that blocks a flip, or null. Any position above 0 is refused, as is a pull
        // above top beyond the counted or unlocked levels, or a pull below bottom whose revealed
        // level is under minLevel.
        if (scrollY < 0) {
            return "没有更多关卡啦";
        }
        if (scrollY < top) {
            // Example: with levelCount 3 and unlockedCount 2, index 2 gets the "finish all levels
            // to unlock" hint and index 3 the "no more levels" hint.
            int levelIndex = layout.getIndexAt(scrollY);
            if (levelIndex >= levelCount) {
                return "没有更多关卡啦";
            }
            if (levelIndex >= unlockedCount) {
                return "完成全部关卡才能解锁下一关";
            }
        }
        if (scrollY > bottom) {
            // Uses the bottom edge of the visible area, so the index is the level being revealed
            // from below.
            int levelIndex = layout.getIndexAt(scrollY + scrollView.getHeight());
            if (levelIndex < minLevel) {
                return "没有更多关卡啦";
            }
        }
        return null;
    }

    private void updateHints(int vy, int top, int bottom) {
        if (pendingHide != null) {
            handler.removeCallbacks(pendingHide);
        }
        // Every scroll event pushes the hide back, so the hints vanish 1 s after the events stop.
        pendingHide = this::hideHints;
        handler.postDelayed(pendingHide, 1000);

        // In scroll mode 1 both hints hide at once, and no hide stays scheduled.
        boolean isSettling = scrollView.getScrollMode() == 1;
        if (isSettling) {
            handler.removeCallbacks(pendingHide);
            bottomHint.setVisibility(View.GONE);
            topHint.setVisibility(View.GONE);
            return;
        }
        CharSequence hint = getPullHint(vy, top, bottom);
        if (vy < top) {
            bottomHint.setVisibility(View.VISIBLE);
            // A blocked pull shows only the text, with no arrow.
            if (!TextUtils.isEmpty(hint)) {
                bottomHint.setText(hint);
                bottomHint.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                return;
            }
            // Beyond FLIP_DISTANCE the prompt changes from "pull" to "release" and the arrow
            // flips.
            if (top - vy < FlipPageScrollView.FLIP_DISTANCE) {
                bottomHint.setText("下拉进入下一关");
                bottomHint.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.camp_down_pull, 0, 0, 0);
            } else {
                bottomHint.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.camp_up_pull, 0, 0, 0);
                bottomHint.setText("松手进入下一关");
            }
            return;
        }
        if (vy > bottom) {
            topHint.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(hint)) {
                topHint.setText(hint);
                topHint.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                return;
            }
            if (vy - bottom < FlipPageScrollView.FLIP_DISTANCE) {
                topHint.setText("上拉返回上一关");
                topHint.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.camp_up_pull, 0, 0, 0);
            } else {
                topHint.setText("松手返回上一关");
                topHint.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.camp_down_pull, 0, 0, 0);
            }
            return;
        }

        // Inside the segment no hint is needed, so both hide now and the pending hide is dropped.
        handler.removeCallbacks(pendingHide);
        bottomHint.setVisibility(View.GONE);
        topHint.setVisibility(View.GONE);
    }

    private void hideHints() {
        bottomHint.setVisibility(View.GONE);
        topHint.setVisibility(View.GONE);
    }

}
