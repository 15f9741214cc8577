/*
 * Renders KYHomeTabCardView inside a one-item RecyclerView hosted by a bare BaseActivity subclass.
 * It binds a card whose tabs are paper and mind map, switches to the mind-map tab by clicking the
 * parent of its label, and checks the layout of the course rows. Native graphics mode makes text
 * measurement and line counts real. find, borrowed from QuestionActivityTest, looks up a view
 * under the decor view by its text. top gives window coordinates, so rows and the pager can be
 * compared whatever their nesting.
 */
package com.vallenix.android.module.home.tiku.kaoyan;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.kaoyan.home.tiku.KYCardTab;
import com.vallenix.android.module.kaoyan.home.tiku.ui.WrapContentViewPager;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindTreeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Kaoyan home cards: the tab card's mind-map page (思维导图) shows its courses' rows in the card's pager, which
 * takes its page's height inside the home's scrolling list.
 */
@RunWith(RobolectricTestRunner.class)
public class KYHomeTabCardViewTest {

    /** The home's part here: an activity whose list holds the card, as the home's list of cards holds it. */
    public static class Host extends BaseActivity {
    }

    /**
     * getLocationInWindow fills the array as x then y, so index 1 is the top edge's vertical
     * position in window coordinates; this lets a row nested deep inside the pager be compared
     * with the pager itself.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMindMapPageShowsEachCourseRowInsideTheCardsPager() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        // The card view is built with the list that will hold it before the adapter that hands the
        // view to that list exists.
        KYHomeTabCardView cardView = new KYHomeTabCardView(host, 3, list);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The adapter returns this same view for every holder, so the item count must stay
                // 1; a second holder would try to add a view that already has a parent, which
                // Android rejects.
                return new RecyclerView.ViewHolder(cardView.getView()) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        Card card = new Card();
        // Mind map is the second tab, so its page is only shown after the click on its label
        // below.
        card.cardTabList = Arrays.asList(KYCardTab.PAPER, KYCardTab.MIND);
        // the courses of the mind tree as the card loader reads them (kaoyan-home-cards' mindMap/list.json)
        card.mindTree = new Gson().fromJson("[{\"id\":\"c1\",\"name\":\"Calculus\",\"level\":0,\"mindMapCount\":2,"
                + "\"mindMaps\":[{\"id\":\"m1\",\"title\":\"Limits\"}]},{\"id\":\"c2\",\"name\":\"Linear algebra\","
                + "\"level\":0,\"mindMapCount\":1,\"mindMaps\":[{\"id\":\"m3\",\"title\":\"Matrices\"}]}]",
                new TypeToken<List<ZJMindTreeBean.ZJMindTreeBeanEve>>() { }.getType());
        cardView.bindCard(card);
        // idleFor advances the main looper clock by a second, running posted and delayed work,
        // including layout, before the tab label is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View page = host.getWindow().getDecorView();
        ((View) find(page, "思维导图").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView calculus = find(page, "Calculus");
        TextView linearAlgebra = find(page, "Linear algebra");
        // Walks up from the first row until the enclosing WrapContentViewPager is found; if the
        // row were not inside one, casting the view root's parent would throw a
        // ClassCastException.
        View pager = calculus;
        while (!(pager instanceof WrapContentViewPager)) {
            pager = (View) pager.getParent();
        }
        // each course name on one line at the page's width, and both rows within the pager's height
        for (TextView row : new TextView[] {calculus, linearAlgebra}) {
            // One line means the name fit the width it was given, and a positive height means the
            // row was measured. The third check requires both the top and bottom edge of each row
            // to lie within the pager's bounds in the window.
            assertEquals(1, row.getLineCount());
            assertTrue(row.getHeight() > 0);
            assertTrue(top(row) >= top(pager) && top(row) + row.getHeight() <= top(pager) + pager.getHeight());
        }
    }
}
