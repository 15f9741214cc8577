package unnamed;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * On a page change, pauses the page left and resumes the page shown, where the pages are
 * {@link Pausable} (as the question and card fragments are). lastPosition starts at the pager's
 * current item, or at the given one (-1: none shown yet).
 */
public class PagerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final ViewPager viewPager;
    private int lastPosition;

    public PagerPageChangeListener(ViewPager viewPager) {
        this(viewPager, viewPager.getCurrentItem());
    }

    public PagerPageChangeListener(ViewPager viewPager, int lastPosition) {
        this.viewPager = viewPager;
        this.lastPosition = lastPosition;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == lastPosition) {
            return;
        }
        Object left = pageAt(lastPosition);
        if (left instanceof Pausable) {
            ((Pausable) left).pause();
        }
        lastPosition = position;
        Object shown = pageAt(position);
        if (shown instanceof Pausable) {
            ((Pausable) shown).resume();
        }
    }

    /** The page object the adapter keeps for position (a fragment for fragment adapters). */
    private Object pageAt(int position) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return null;
        }
        adapter.startUpdate(viewPager);
        Object page = adapter.instantiateItem(viewPager, position);
        adapter.finishUpdate(viewPager);
        return page;
    }
}
