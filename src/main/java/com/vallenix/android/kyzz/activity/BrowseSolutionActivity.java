/*
 * Base for solution-browsing screens that remember how far the user has read, keyed by course,
 * browse type and keypoint, and that offer a right-side sliding panel on the last page to start
 * over. prepareData reads the keypoint from the intent JSON before the question ids are built.
 * onLoaded restores the saved page through BrowseLogic, and onPause stores the current page, or 0
 * after a browse-again reload. Subclasses supply the ids, the browse type key, the start-over tip,
 * whether questions remain, and whether restarting relaunches the activity or just jumps back to
 * page 0.
 */
package com.vallenix.android.kyzz.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;

import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.fragment.dialog.DisplaySettingDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.PageSeekDialogFragment;
import com.vallenix.android.kyzz.logic.BrowseLogic;
import com.vallenix.android.kyzz.ui.question.SolutionSlidingView;
import com.slidingmenu.lib.SlidingMenu;

public abstract class BrowseSolutionActivity extends BaseSolutionActivity {
    private BrowseLogic browseLogic = BrowseLogic.getInstance();
    private SlidingMenu slidingMenu;
    protected SolutionSlidingView slidingView;
    private Keypoint keypoint;
    private boolean isBrowseAgain;

    /**
     * Attached to the sliding view only while questions remain; its button restarts browsing and
     * asks the subclass whether that restart needs a reload.
     */
    private SolutionSlidingView.SolutionSlidingViewDelegate browseAgainSlidingViewDelegate = new SolutionSlidingView.SolutionSlidingViewDelegate() {

        @Override
        public void onButtonClick() {
            onBrowseAgain(needReloadWhenBrowseAgain());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSlidingMenu();
    }

    private void initSlidingMenu() {
        slidingView = new SolutionSlidingView(this);
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        // Swiping the panel open is off at first and is turned on only when the last page is
        // selected.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(.6f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(slidingView);
    }

    @Override
    protected void onViewPageSelected(int position) {
        super.onViewPageSelected(position);
        if (needShowSlidingMenu(position)) {
            prepareShowSlidingMenu();
        } else {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    /**
     * True only for the last page of an adapter with more than one page, e.g. count 5 gives true
     * at position 4, while a count of 1 never shows the menu; a null adapter gives false.
     */
    protected boolean needShowSlidingMenu(int position) {
        boolean showSlidingMenu = false;
        PagerAdapter adapter = viewPager().getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            showSlidingMenu = position == count - 1 && count > 1;
        }
        return showSlidingMenu;
    }

    private void prepareShowSlidingMenu() {
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        renderSlidingView();
    }

    /**
     * With questions left, the panel shows the start-over tip with a browse button wired to the
     * delegate; otherwise it shows only the empty tip.
     */
    protected void renderSlidingView() {
        if (hasRemainedQuestions()) {
            browseAgainSlidingViewDelegate.delegate(slidingView);
            slidingView.render(getBrowseFromStartTip(), SolutionSlidingView.Mode.BROWSE);
        } else {
            slidingView.render(getQuestionEmptyTip(), SolutionSlidingView.Mode.NONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a browse-again reload the progress is saved as 0, so the relaunched instance
        // starts on the first page instead of the last page that triggered the restart; the flag
        // is cleared so later pauses save the real position.
        setLastBrowsePosition(isBrowseAgain ? 0 : getCurrentArrayIndex());
        isBrowseAgain = false;
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        int lastBrowsePosition = getLastBrowsePosition();
        // A stored position outside the current id range, for example one saved when more
        // questions existed, is ignored and the pager keeps its current page.
        if (lastBrowsePosition >= 0 && lastBrowsePosition < getQuestionIds().length) {
            viewPager().setCurrentItem(getLastBrowsePosition());
        }
    }

    /**
     * Progress is keyed by course id, browse type and keypoint id; keypoint stays null until
     * prepareData has run.
     */
    protected int getLastBrowsePosition() {
        return browseLogic.getProgress(getCourseId(), getBrowseType(), keypoint.getId());
    }

    private void setLastBrowsePosition(int lastBrowsePosition) {
        browseLogic.setProgress(getCourseId(), getBrowseType(), keypoint.getId(), lastBrowsePosition);
    }

    protected Keypoint getKeypoint() {
        return keypoint;
    }

    protected void showDisplaySettingDialog(int systemVisibility) {
        Bundle args = DisplaySettingDialogFragment.newBundle(systemVisibility);
        mContextDelegate.showDialog(DisplaySettingDialogFragment.class, args);
    }

    protected void showPageSeekDialog(int systemVisibility) {
        PagerAdapter adapter = viewPager().getAdapter();
        if (adapter != null) {
            // The seek dialog opens at the current index with the page count as its range, and a
            // chosen page comes back through onSeekTo.
            Bundle args = PageSeekDialogFragment.newBundle(adapter.getCount(), getCurrentArrayIndex(), systemVisibility);
            PageSeekDialogFragment fragment = mContextDelegate.showDialog(PageSeekDialogFragment.class, args);
            fragment.setDelegate(new PageSeekDialogFragment.PageSeekDelegate() {

                @Override
                public void onSeekTo(int position) {
                    viewPager().setCurrentItem(position);
                }
            });
        }
    }

    protected abstract boolean needReloadWhenBrowseAgain();

    protected abstract String getBrowseFromStartTip();

    protected abstract boolean hasRemainedQuestions();

    protected abstract String getBrowseType();

    @Override
    protected int[] prepareData(Bundle instance) {
        // The "keypoint" extra holds the keypoint as JSON, the same form reload writes.
        keypoint = JsonMapper.readValue(getIntent().getStringExtra("keypoint"), Keypoint.class);
        return prepareQuestionIds();
    }

    protected abstract int[] prepareQuestionIds();

    @Override
    protected boolean showShortSource() {
        return false;
    }

    @Override
    protected boolean isSolutionIndependentWithExercise() {
        return true;
    }

    @Override
    protected boolean needShuffleOption() {
        return false;
    }

    /**
     * Closes the panel and drops the stored collapse state before restarting, then either
     * relaunches the activity or jumps the pager to page 0.
     */
    protected void onBrowseAgain(boolean reload) {
        slidingMenu.showContent();
        if (solutionCollapseStatus != null) {
            solutionCollapseStatus.clear();
            solutionCollapseStatus = null;
        }
        if (reload) {
            isBrowseAgain = true;
            reload();
        } else {
            viewPager().setCurrentItem(0);
        }
    }

    /**
     * Starts a fresh instance of the same concrete class with the same course and keypoint, then
     * finishes this one; its onPause then saves 0 because onBrowseAgain set isBrowseAgain first.
     */
    protected void reload() {
        Intent intent = new Intent(this, getClass());
        intent.putExtra("course_id", getCourseId());
        intent.putExtra("keypoint", JsonMapper.writeValue(keypoint));
        startActivity(intent);
        finish();
    }
}
