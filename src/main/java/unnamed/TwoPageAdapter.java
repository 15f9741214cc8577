/*
 * Pager adapter fixed at two pages: position 0 shows the first view, and any other position shows
 * the second.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class TwoPageAdapter extends BasePagerAdapter {

    View firstPage;
    View secondPage;

    public TwoPageAdapter(View firstPage, View secondPage) {
        this.firstPage = firstPage;
        this.secondPage = secondPage;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = position == 0 ? firstPage : secondPage;
        ViewUtils.addViewMatchParent(container, view);
        // Each view is its own key, so isViewFromObject compares identity and destroyItem removes
        // that same view.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
