package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.tracker.view.ViewEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a home page's card as seen. After each bindCard, the first time the card's list shows on
 * screen while the page is not paused, a "home.card" event with the card's course is reported for
 * the page.
 */
public class CardDisplay {
    private final FbActivity activity;
    private final PageUtils.TrackedPage page;
    private final RecyclerView recyclerView;
    private Card card;
    private boolean paused;

    public CardDisplay(FbActivity activity, PageUtils.TrackedPage page, RecyclerView recyclerView) {
        this.activity = activity;
        this.page = page;
        this.recyclerView = recyclerView;
    }

    public void bindCard(Card card) {
        this.card = card;
        paused = false;
        ExposureTracker tracker = ExposureTracker.forActivity(activity);
        tracker.register(recyclerView, view -> reportShown(card), 0);
    }

    /**
     * A card that shows while paused is not reported; the next bindCard tracks it again.
     */
    public void pause() {
        paused = true;
    }

    private void reportShown(Card shownCard) {
        // Only the card bound last is reported, and only once.
        if (paused || page == null || shownCard != card) {
            return;
        }
        card = null;
        Map<String, Object> extras = new HashMap<>();
        extras.put("course", shownCard.getCurrentCoursePrefix());
        EventTracker2.reportControlEvent(page, new ViewEvent("home.card", ViewEvent.EventType.EXPOSURE, extras));
    }
}
