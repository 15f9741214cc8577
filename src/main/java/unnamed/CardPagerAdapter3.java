/*
 * Pages through a list of cards, building one CardView per page and caching it by position until
 * the pager destroys that page. Each view is bound once, at creation, with its card, its index and
 * the total count.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.zhaojiao.kpxx.data.CardContentBean;
import com.vallenix.android.module.zhaojiao.kpxx.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardPagerAdapter3 extends BasePagerAdapter {

    public List<CardContentBean> cards = new ArrayList();
    /**
     * Holds only pages between instantiateItem and destroyItem; a cached view keeps the card it
     * was bound with even if cards changes.
     */
    public Map<Integer, CardView> cardViews = new HashMap();
    private Context context;

    public CardPagerAdapter3(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    public CardView getCardView(int i) {
        CardView cardView = this.cardViews.get(Integer.valueOf(i));
        if (cardView != null) {
            return cardView;
        }
        CardView cardView2 = new CardView(this.context);
        // The total passed is getCount() at creation time, which is cards.size().
        cardView2.bindCard(this.cards.get(i), i, getCount());
        this.cardViews.put(Integer.valueOf(i), cardView2);
        return cardView2;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        CardView cardView = getCardView(i);
        viewGroup.addView(cardView);
        return cardView;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
        this.cardViews.remove(Integer.valueOf(i));
    }
}
