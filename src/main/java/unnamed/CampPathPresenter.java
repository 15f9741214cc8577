/*
 * Builds one view per level item of a CampHomeStatus inside a PathLayout, then scrolls the
 * FlipPageScrollView to the segment of the current stage. updateStatus clears the layout when the
 * product changes and rebuilds the views around the current stage. It then posts a scroll. When
 * the current stage has moved since the last render, the focus view's side views slide out first
 * and the rebuild waits scrollDelay ms. fillPathViews inserts each item's view at that item's own
 * index, so scrollToIndex can find a stage by its list position.
 */
package unnamed;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampStage;
import com.vallenix.android.ui.pathlayout.FlipPageScrollView;
import com.vallenix.android.ui.pathlayout.PathLayout;

/**
 * Renders the camp levels into the path layout and scrolls to the current stage.
 */
public class CampPathPresenter {
    /**
     * The scroll container is found inside contentView. It receives the grouped scroll callbacks
     * and the scroll targets set by scrollToIndex.
     */
    private final FlipPageScrollView scrollView;
    private final PullHintController pullHintController;
    private final PathLayout pathLayout;
    private final LevelPathDecoration pathDecoration;
    private final BackgroundController backgroundController;
    /**
     * Delay in ms, used for the pause after the side views slide out and for scrolls when the
     * layout already had views; a first fill uses 0 instead.
     */
    private final int scrollDelay = 300;

    /**
     * Handed to each cup and level view creator as the view is built, so it must be set before
     * updateStatus for those views to get it; views built earlier keep the value they were given.
     */
    private Callback2<BaseData, Boolean> callback;
    /**
     * The last rendered status. Its product id decides whether views are cleared, and its stage
     * position decides whether the change is animated; it is null until the first render.
     */
    private CampHomeStatus lastStatus;

    public void setCallback(Callback2<BaseData, Boolean> callback) {
        this.callback = callback;
    }

    public CampPathPresenter(ViewGroup contentView, PathLayout pathLayout,
                             LevelPathDecoration pathDecoration, BackgroundController backgroundController) {
        this.pathLayout = pathLayout;
        this.pathDecoration = pathDecoration;
        this.backgroundController = backgroundController;
        // The same decoration object serves as the layout's path manager and as the source of the
        // segment offsets read in scrollToIndex.
        this.pathLayout.setPathManager(this.pathDecoration);

        this.scrollView = contentView.findViewById(R.id.scroll_container);

        // The background, fade and pull-hint controllers all get the scroll view's events through
        // one group, because the scroll view is given a single callback.
        ScrollCallbackGroup scrollCallback = new ScrollCallbackGroup();
        pullHintController = new PullHintController(
                this.scrollView,
                this.pathDecoration,
                this.backgroundController,
                contentView.findViewById(R.id.up_pull_toast),
                contentView.findViewById(R.id.down_pull_toast));
        pullHintController.setPageFlipping(true);
        scrollCallback
                .addCallback(backgroundController)
                .addCallback(new FadeOnScrollListener(this.pathLayout))
                .addCallback(pullHintController);
        this.scrollView.setCallback(scrollCallback);
    }

    public void updateStatus(CampHomeStatus status, boolean scrollToCurrentStageAfterInit) {
        renderStatus(status, pathLayout, scrollToCurrentStageAfterInit);
    }

    private void renderStatus(CampHomeStatus status, PathLayout pathLayout, boolean scrollToCurrentStageAfterInit) {
        if (status == null) {
            return;
        }

        if (lastStatus == null || lastStatus.getProductId() != status.getProductId()) {
            // product changed, clear all views.
            pathLayout.removeAllViews();
        }

        status.getLevelItems(true);

        pullHintController.updateLevelCount(status);

        // Both values are list indices of the current CampStage. The slide-out path runs only when
        // both renders have a stage position and the two differ, e.g. 4 then 6; a first render or
        // an unchanged stage renders at once.
        int lastIndex = findCurrentStagePosition(lastStatus);
        int currentIndex = findCurrentStagePosition(status);
        if (lastIndex >= 0 && currentIndex >= 0 && lastIndex != currentIndex) {
            ViewGroup sideView = pathLayout.findViewById(R.id.focus_view);
            if (sideView != null) {
                CampViews.slideOutSideViews(sideView);
            }
            // currentIndex is captured now; after the delay the screen may be gone, so
            // renderAfterDelay checks attachment first.
            scrollView.postDelayed(() -> renderAfterDelay(status, pathLayout, currentIndex, scrollToCurrentStageAfterInit), scrollDelay);
        } else {
            renderAtIndex(status, pathLayout, currentIndex, scrollToCurrentStageAfterInit);
        }
    }

    private void renderAfterDelay(CampHomeStatus status,
                                  PathLayout pathLayout,
                                  int currentIndex,
                                  boolean scrollToCurrentStageAfterInit) {
        if (!ViewAttachChecker.isAttached(scrollView)) {
            return;
        }
        renderAtIndex(status, pathLayout, currentIndex, scrollToCurrentStageAfterInit);
    }

    private void renderAtIndex(CampHomeStatus status,
                               PathLayout pathLayout,
                               int currentIndex,
                               boolean scrollToCurrentStageAfterInit) {
        // Counted before fillPathViews adds anything, so it tells whether views existed before
        // this render. An empty layout (a first render or a product change) scrolls with delay 0,
        // otherwise with 300.
        boolean useDelayScroll = pathLayout.getChildCount() > 0;
        int delay = useDelayScroll ? scrollDelay : 0;

        fillPathViews(pathLayout, status, scrollToCurrentStageAfterInit);
        // The scroll is posted to run 50 ms later, and only when the flag is false.
        if (!scrollToCurrentStageAfterInit) {
            scrollView.postDelayed(() -> scrollToIndexDelayed(currentIndex, delay), 50);
        }
        // Stored last, so the next update compares against the status just drawn.
        lastStatus = status;
    }

    private void scrollToIndexDelayed(int index, int delay) {
        scrollToIndex(index, delay);
    }

    private void scrollToIndex(int index, int delay) {
        // getChildAt gives null for an index equal to the child count; that case still sets the
        // segment range, without centering.
        if (index < 0 || index > pathLayout.getChildCount()) {
            return;
        }
        final View child = pathLayout.getChildAt(index);

        Pair<Integer, Integer> segmentOffset = pathDecoration.getSegmentOffset(index);

        // The offsets come as segment start and end. For example, 1000 and 1600 show the
        // background at 1300 and give a range of 600 starting at 1000.
        Integer expectedBackgroundScrollY = (segmentOffset.first + segmentOffset.second) / 2;
        backgroundController.showLevel(expectedBackgroundScrollY);

        int offsetWhenStart = segmentOffset.first;
        int offsetRange = segmentOffset.second - segmentOffset.first;
        if (child == null) {
            scrollView.setScrollYRange(offsetWhenStart, offsetRange, delay);
            return;
        }

        // Offset that centers the child, measured from the segment start and never below 1. Top
        // 1500, height 200, view height 800 and start 1000 give 1500+100-400-1000 = 200; a top of
        // 1200 gives -100, which is raised to 1.
        int centerY = Math.max(1, child.getTop()
                                       + child.getHeight() / 2
                                       - scrollView.getHeight() / 2
                                       - segmentOffset.first);
        // The centering offset is passed only when the child starts less than 124 dp below the
        // current scroll position or ends past the bottom of the visible area; otherwise only the
        // range is set.
        if (child.getY() < scrollView.getScrollY() + DensityUtils2.dpToPx(124.0f)) {
            scrollView.setScrollYRange(offsetWhenStart, offsetRange, delay, centerY);
        } else if (child.getY() + child.getHeight() >
                   scrollView.getScrollY() + scrollView.getHeight()) {
            scrollView.setScrollYRange(offsetWhenStart, offsetRange, delay, centerY);
        } else {
            scrollView.setScrollYRange(offsetWhenStart, offsetRange, delay);
        }
    }

    /**
     * Returns the list index of the CampStage whose order among stages equals getCurrentIndex,
     * skipping other item types. For [switcher, stage, stage, switcher, stage] and current index 1
     * it returns 2. If no such stage exists it returns the stage count, e.g. 3 for current index
     * 5; it returns -1 only for a null status or an empty list.
     */
    private int findCurrentStagePosition(CampHomeStatus status) {
        if (status == null || CollectionUtils2.isEmpty(status.getLevelItems())) {
            return -1;
        }

        int studentStageCount = 0;
        for (int i = 0; i < status.getLevelItems().size(); i++) {
            BaseData obj = status.getLevelItems().get(i);
            if (obj instanceof CampStage) {
                if (studentStageCount == status.getCurrentIndex()) {
                    return i;
                } else {
                    studentStageCount++;
                }
            }
        }
        return studentStageCount;
    }

    private void fillPathViews(PathLayout pathLayout, CampHomeStatus status, boolean initialized) {
        if (CollectionUtils2.isEmpty(status.getLevelItems())) {
            return;
        }

        // With the current stage at index 5, existing views at 3 through 6 are removed and
        // recreated, and the rest are kept; any index with no view yet is created, so an empty
        // layout gets every view.
        int studentStagePosition = findCurrentStagePosition(status);
        // Missing views are added; existing ones are rebuilt only around the current stage.
        for (int i = 0, n = status.getLevelItems().size(); i < n; i++) {
            if (pathLayout.getChildCount() > i
                && (i < studentStagePosition - 2 || i > studentStagePosition + 1)) {
                continue;
            }

            if (pathLayout.getChildCount() > i
                && i >= studentStagePosition - 2 && i <= studentStagePosition + 1) {
                // Removing before adding puts the replacement at the same index.
                pathLayout.removeViewAt(i);
            }
            View view = createItemView(status, status.getLevelItems().get(i));
            pathLayout.addView(view, i);
        }
    }

    private View createItemView(CampHomeStatus status, BaseData data) {
        if (data instanceof CampHomeStatus.LevelSwitcher) {
            return new LevelSwitcherViewCreator().createSwitcherView((CampHomeStatus.LevelSwitcher) data, pathLayout);
        }

        if (data instanceof CampStage) {
            CampStage campStage = (CampStage) data;
            // Stage TYPE_GRADUATION_CARD gets the cup view; every other stage type gets a level view.
            if (campStage.getType() == CampStage.TYPE_GRADUATION_CARD) {
                return new CampCupViewCreator(status, callback)
                        .createCupView((CampStage) data, pathLayout, status.getHeadImgStage());
            } else {
                return new LevelViewCreator(status, callback)
                        .createLevelView(campStage, pathLayout, status.getHeadImgStage());
            }
        }

        // Items of any other type still get an empty view, so later views stay at their item's
        // index.
        return new View(pathLayout.getContext());
    }
}
