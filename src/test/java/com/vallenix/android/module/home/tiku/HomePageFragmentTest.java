package com.vallenix.android.module.home.tiku;

import com.vallenix.android.module.home.tiku.cardloader.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A card page the home pager made but has not yet built (before onActivityCreated) can be handed
 * the loaded card by its parent.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @Test
    public void aCardBoundBeforeThePageIsBuiltIsSkipped() {
        new HomePageFragment().bindCard(new Card(), null, null);
    }
}
