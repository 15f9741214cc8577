/*
 * Adapts a wrapped PagerAdapter to a virtual page range that is two pages longer, where virtual
 * position 1 holds real page 0 and the outer pages map round by wraparound. Delegates that are not
 * fragment adapters get positions converted with toRealPosition. When looping is on, pages at the
 * first and last real-page positions are not destroyed but kept in cachedPages, then handed back
 * the next time that same position is instantiated. Saving and restoring state, update brackets,
 * view matching and the primary item pass straight to the delegate.
 */
package unnamed;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps a pager adapter with one extra page at each end so that paging can loop.
 */
public class InfinitePagerAdapter extends BasePagerAdapter
{
    /**
     * Keyed by virtual position, and each entry is removed when it is reused.
     */
    private SparseArray<CachedPage> cachedPages = new SparseArray<CachedPage>();
    private boolean loopEnabled;
    private PagerAdapter delegate;

    public InfinitePagerAdapter(PagerAdapter delegate) {
        this.delegate = delegate;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    @Override
    public void notifyDataSetChanged() {
        // A fresh map means pages kept from earlier data are not handed back after a change.
        this.cachedPages = new SparseArray<CachedPage>();
        super.notifyDataSetChanged();
    }

    static class CachedPage
    {
        ViewGroup container;
        int position;
        Object object;
        public CachedPage(ViewGroup container, int position, Object object) {
            this.container = container;
            this.position = position;
            this.object = object;
        }
    }

    private int getFirstIndex() {
        return 1;
    }

    private int getLastIndex() {
        // With 3 real pages this is 3, the last virtual index that holds a real page.
        return getFirstIndex() + getRealCount() - 1;
    }

    public int toVirtualPosition(int realPosition) {
        return realPosition + getFirstIndex();
    }

    public int toRealPosition(int virtualPosition) {
        int size = getRealCount();
        if (size == 0) {
            // With zero real pages the result is 0, so the modulo below never divides by zero.
            return 0;
        }
        // With 3 real pages, virtual 0 gives -1, which is corrected to 2, and virtual 4 gives 3 %
        // 3 = 0. The outer pages therefore show the opposite ends.
        int realPos = (virtualPosition - getFirstIndex()) % size;
        if (realPos < 0) {
            realPos += size;
        }
        return realPos;
    }

    @Override
    public int getCount() {
        // Adds one extra virtual page at each end of the delegate's pages.
        return delegate.getCount() + 2;
    }

    public int getRealCount() {
        return delegate.getCount();
    }

    public PagerAdapter getDelegate() {
        return delegate;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = position;
        // fragment adapters get the virtual position unchanged
        if (!(delegate instanceof FragmentPagerAdapter) && !(delegate instanceof FragmentStatePagerAdapter)) {
            realPosition = toRealPosition(position);
        }
        if (loopEnabled) {
            // A page parked by destroyItem at this same virtual position is returned as it is
            // instead of being built again.
            CachedPage cachedPage = cachedPages.get(position);
            if (cachedPage != null) {
                cachedPages.remove(position);
                return cachedPage.object;
            }
        }
        return delegate.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int firstIndex = getFirstIndex();
        int lastIndex = getLastIndex();
        int realPosition = position;
        if (!(delegate instanceof FragmentPagerAdapter) && !(delegate instanceof FragmentStatePagerAdapter)) {
            realPosition = toRealPosition(position);
        }
        // Only the first and last real-page positions are parked, and the page object is kept for
        // instantiateItem.
        if (loopEnabled && (position == firstIndex || position == lastIndex)) {
            CachedPage cachedPage = new CachedPage(container, realPosition, object);
            cachedPages.put(position, cachedPage);
            return;
        }
        delegate.destroyItem(container, realPosition, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        delegate.startUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return delegate.isViewFromObject(view, o);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        delegate.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        delegate.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The position passed on here is the virtual one, unconverted.
        delegate.setPrimaryItem(container, position, object);
    }
}
