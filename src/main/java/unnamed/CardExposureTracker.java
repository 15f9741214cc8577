package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.home.tiku.cardloader.Card;

/**
 * Logs one exposure of a loaded home card with the current course. The page names where it shows;
 * null stands for the activity.
 */
public class CardExposureTracker {
    private final FbActivity activity;
    private final PageUtils.TrackedPage page;

    public CardExposureTracker(FbActivity activity, PageUtils.TrackedPage page) {
        this.activity = activity;
        this.page = page;
    }

    public void trackCard(Card card) {
        PageUtils.TrackedPage currentPage = page != null ? page : activity;
        EventPropertyBuilder.obtain()
                .put("current_page", currentPage.getPageName())
                .put("card_course", card.getCurrentCoursePrefix())
                .putCourseInfo()
                .track("fb_card_exposure");
    }
}
