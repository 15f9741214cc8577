/*
 * Supplies a fragment pager with one HomePageFragment per card and builds each tab title from the
 * card's own title text. When the card reports a free VIP offer, the title also gets a small
 * inline image. setCards only replaces the held list reference and makes no call on the pager.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.module.home.tiku.HomePageFragment;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.R;

import java.util.List;

public class CardPagerAdapter extends PageKeepingPagerAdapter {

    private List<Card> cards;
    private Context context;

    public CardPagerAdapter(Context context, FragmentManager fm, List<Card> data) {
        super(fm);
        this.context = context;
        cards = data;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    /**
     * Returns null instead of throwing when the list is empty or the index is at or past its end,
     * e.g. index 3 of a three-card list.
     */
    public Card getCard(int index) {
        if (CollectionUtils2.isEmpty(cards) || cards.size() <= index) {
            return null;
        }
        return cards.get(index);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle b = new Bundle();
        // The card is stored under Card's class name as the key, so whatever reads these arguments
        // must use that same key.
        b.putParcelable(Card.class.getName(), cards.get(position));
        b.putInt("position", position);
        Fragment fragment = new HomePageFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(cards.get(position).genCardTitle());
        if (cards.get(position).hasFreeVip()) {
            // The second space is the character the image span covers, so the image sits two
            // characters after the title text instead of touching it.
            builder.append("  ");
            Drawable vipDrawable = context.getResources().getDrawable(R.drawable.vip_free_flag);
            // Shrinks the image to 1/1.2 of its size and shifts it up by 5dp; e.g. a 60x24 px
            // drawable at 5dp = 15 px gets bounds (0, -15, 50, 5).
            vipDrawable.setBounds(0, -DensityUtils.dipToPx(5.0f), (int) (vipDrawable.getIntrinsicWidth() / 1.2f), (int) (vipDrawable.getIntrinsicHeight() / 1.2f) - DensityUtils.dipToPx(5.0f));
            CenteredImageSpan span = new CenteredImageSpan(vipDrawable);
            builder.setSpan(span, builder.length() - 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
