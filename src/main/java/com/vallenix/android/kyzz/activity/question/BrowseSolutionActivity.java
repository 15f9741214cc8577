/*
 * A solution browser for one keypoint's questions that remembers how far the user got and offers a
 * right-side sliding menu on the last page to start over. prepareData decodes the keypoint from
 * the "keypoint" intent extra and asks the subclass for question ids. onLoaded jumps to the saved
 * position and onPause stores the current one through BrowseLogic, keyed by course, browse type
 * and keypoint id. Reaching the last page unlocks swiping to the menu, whose button calls
 * onBrowseAgain. That either restarts the activity with a reloaded keypoint or simply returns to
 * the first page.
 */
package com.vallenix.android.kyzz.activity.question;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;

import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.list.QKeypoint;
import com.vallenix.android.kyzz.fragment.dialog.PageSeekDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.QuestionMoreDialogFragment;
import com.vallenix.android.kyzz.logic.BrowseLogic;
import com.vallenix.android.kyzz.ubb.UbbSelectorPairObserver;
import com.vallenix.android.kyzz.ui.question.SolutionSlidingView;
import com.slidingmenu.lib.SlidingMenu;

public abstract class BrowseSolutionActivity extends BaseSolutionActivity {

    private BrowseLogic browseLogic = BrowseLogic.getInstance();
    protected SolutionSlidingView slidingView;
    private SlidingMenu slidingMenu;
    protected QKeypoint keypoint;
    /**
     * Set only when a restart with reload is triggered, so that the next onPause saves position 0
     * instead of the current page; onPause clears it again.
     */
    private boolean isBrowseAgain;

    /**
     * Bound to slidingView on every render; the button restarts browsing, reloading only when the
     * subclass asks for it.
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
        // Swiping is off by default; onViewPageSelected turns it on only for pages that
        // needShowSlidingMenu accepts.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.6f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        slidingMenu.setMenu(slidingView);

        // While the menu is open the UBB selector popup is hidden. On close the popup is allowed
        // again, and the observer is asked to invalidate all existing selector pairs.
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                UbbSelectorPair.getInstance(getActivity()).setHidePopupView(true);
            }
        });
        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                UbbSelectorPair.getInstance(getActivity()).setHidePopupView(false);
                UbbSelectorPairObserver.getInstanse().invalidateAllIfExist();
            }
        });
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

    protected boolean needShowSlidingMenu(int position) {
        boolean result = false;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            // Example: with 5 pages only position 4 qualifies; a single page never opens the menu,
            // because count must exceed 1.
            result = position == count - 1 && count > 1;
        }

        return result;
    }

    private void prepareShowSlidingMenu() {
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        renderSlidingView();
    }

    protected void renderSlidingView() {
        // The delegate is bound again before each render so that the menu button routes to
        // onBrowseAgain.
        browseAgainSlidingViewDelegate.delegate(slidingView);
        // When questions remain, the menu offers browsing from the start; otherwise it shows the
        // empty tip with no button mode. The "from" extra defaults to 0 here, while reload copies
        // it with a default of -1.
        if (hasRemainedQuestions()) {
            slidingView.render(getBrowseFromStartTip(), SolutionSlidingView.Mode.BROWSE,
                    getIntent().getIntExtra("from", 0));
        } else {
            slidingView.render(getQuestionEmptyTip(), SolutionSlidingView.Mode.NONE,
                    getIntent().getIntExtra("from", 0));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // browsing again resets the stored progress to the first question
        setLastBrowsePosition(isBrowseAgain ? 0 : getCurrentArrayIndex());
        isBrowseAgain = false;
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();

        int lastBrowsePosition = getLastBrowsePosition();
        // only restore a stored position that is still in range
        if (lastBrowsePosition >= 0 && lastBrowsePosition < getQuestionIds().length) {
            viewPager.setCurrentItem(getLastBrowsePosition());
        }
    }

    protected int getLastBrowsePosition() {
        // Progress is kept per course, browse type and keypoint id, so each subclass keeps its own
        // position for the same keypoint.
        return browseLogic.getProgress(getCourseId(), getBrowseType(), keypoint.getId());
    }

    private void setLastBrowsePosition(int index) {
        browseLogic.setProgress(getCourseId(), getBrowseType(), keypoint.getId(), index);
    }

    protected QKeypoint getKeypoint() {
        return keypoint;
    }

    protected void showMoreDialog(int positionX) {
        int questionId = getQuestionId(getCurrentArrayIndex());

        // Hides the UBB selector popup before the dialog opens.
        UbbSelectorPair.getInstance(getActivity()).setHidePopupView(true);

        Bundle args = QuestionMoreDialogFragment.newSolutionBundle(getCourseId(), questionId, positionX);
        mContextDelegate.showDialog(QuestionMoreDialogFragment.class, args);
    }

    protected void showPageSeekDialog(int positionX) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            Bundle args = PageSeekDialogFragment.newBundle(adapter.getCount(), getCurrentArrayIndex(), positionX);
            PageSeekDialogFragment dialog = mContextDelegate.showDialog(PageSeekDialogFragment.class, args);
            dialog.setDelegate(new PageSeekDialogFragment.PageSeekDelegate() {
                @Override
                public void onSeekTo(int index) {
                    // The chosen index is applied directly to the pager.
                    viewPager.setCurrentItem(index);
                }
            });
        }
    }

    @Override
    protected int[] prepareData(Bundle savedInstanceState) {
        // keypoint must be set before prepareQuestionIds runs, because subclasses read it to find
        // the question ids.
        keypoint = JsonMapper.readValue(getIntent().getStringExtra("keypoint"), QKeypoint.class);
        return prepareQuestionIds();
    }

    @Override
    protected boolean showShortSource() {
        return false;
    }

    @Override
    protected boolean isSolutionIndependentWithExercise() {
        return true;
    }

    protected void onBrowseAgain(boolean needReload) {
        // Closes the menu first, then drops any saved solution collapse states so that pages start
        // fresh.
        slidingMenu.showContent();
        if (solutionCollapseStatus != null) {
            solutionCollapseStatus.clear();
            solutionCollapseStatus = null;
        }
        // A reload restarts the activity; otherwise the same data is reused and the pager goes
        // back to the first page.
        if (needReload) {
            isBrowseAgain = true;
            reload();
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    protected void reload() {
        // Starts a new instance of the same concrete class with the course id, the keypoint and
        // the original "from" value, then finishes this one.
        Intent intent = new Intent(this, getClass());
        intent.putExtra("course_id", getCourseId());
        QKeypoint newKeypoint = reloadKeypoint(keypoint.getId());
        // Falls back to the current keypoint when the subclass returns none;
        // GiantSolutionActivity, for example, always returns null.
        if (newKeypoint == null) {
            newKeypoint = keypoint;
        }
        intent.putExtra("keypoint", JsonMapper.writeValue(newKeypoint));
        intent.putExtra("from", getIntent().getIntExtra("from", -1));
        startActivity(intent);
        finish();
    }

    protected abstract boolean needReloadWhenBrowseAgain();

    protected abstract boolean hasRemainedQuestions();

    protected abstract String getBrowseType();

    protected abstract String getBrowseFromStartTip();

    protected abstract int[] prepareQuestionIds();

    protected abstract QKeypoint reloadKeypoint(int keypointId);
}
