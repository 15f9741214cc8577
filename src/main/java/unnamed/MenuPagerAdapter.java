/*
 * Lays out a card's menu items as ViewPager pages of four icon slots each, with icons, names, the
 * forecast score on the report icon, and dot or text badges from a flag list. bind stores the card
 * and click handler and rebuilds every page; attachPager must run before the pager needs pages,
 * because it creates the exposure tracker and then installs this adapter. Views of destroyed pages
 * go into a recycle list, and createPageView reuses them, so each slot is fully reset every time
 * it is bound. Taps go to the external click handler, and each tap also reports badge clicks and
 * banner statistics.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.question.data.report.SimpleUserReport;
import com.vallenix.android.module.home.menu.MenuInfo;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.flag.FlagApi;
import com.vallenix.android.module.home.tiku.flag.FlagItem;
import com.vallenix.android.module.home.ui.TiHomeMenuView;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class MenuPagerAdapter extends BasePagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Badge views for slots 0 to 3, found in the page view next to the slot with the same index.
     */
    private static final int[] FLAG_BADGE_IDS = new int[]{
            R.id.home_menu_flag_0,
            R.id.home_menu_flag_1,
            R.id.home_menu_flag_2,
            R.id.home_menu_flag_3
    };
    /**
     * Icon slot views of a page, in display order; a page always has exactly four slots.
     */
    private static final int[] CARD_MENU_IDS = new int[]{
            R.id.home_card_menu_0,
            R.id.home_card_menu_1,
            R.id.home_card_menu_2,
            R.id.home_card_menu_3
    };
    private List<MenuInfo.MenuItem> kaoyanMenus;
    private SimpleUserReport userReport;
    private Map<String, FlagItem> flagItemMap;
    private Card card;
    private MenuItemClickListener clickHandler;
    /**
     * Page views removed by destroyItem, reused in first-in, first-out order before any new view
     * is inflated.
     */
    private List<View> recycledViews = new LinkedList<>();
    /**
     * Stays null until attachPager; while it is null, slots register no exposure callbacks.
     */
    private ExposureTracker exposureTracker;

    @Override
    public int getItemPosition(Object object) {
        // always recreate pages when the data set changes
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    /**
     * Must run before the pager asks for a count, since getCount reads kaoyanMenus from the card.
     * Flags are keyed by icon key.
     */
    void bind(Card card, MenuItemClickListener clickHandler, List<FlagItem> flagItemList) {
        this.card = card;
        this.clickHandler = clickHandler;
        kaoyanMenus = card.kaoyanMenus;
        userReport = card.userReport;
        // An empty or null flag list leaves the previous map as it was, so badges from an earlier
        // bind still show.
        if (CollectionUtils2.isNotEmpty(flagItemList)) {
            if (null == flagItemMap) {
                flagItemMap = new HashMap<>();
            }
            flagItemMap.clear();
            for (FlagItem flagItem : flagItemList) {
                flagItemMap.put(flagItem.getIconKey(), flagItem);
            }
        }
        // getItemPosition returns POSITION_NONE, so this rebuilds every page from the new
        // data.
        notifyDataSetChanged();
    }

    /**
     * Rounds up to whole pages of four: 9 items give (9+3)/4 = 3 pages, and 8 items give 2.
     */
    @Override
    public int getCount() {
        return (kaoyanMenus.size() + 3) / 4;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPageView(LayoutInflater.from(container.getContext()), container, position);
        container.addView(view);
        return view;
    }

    /**
     * Detached page views are kept for reuse instead of being dropped.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View view = (View) object;
            container.removeView(view);
            recycledViews.add(view);
        }
    }

    /**
     * Fills the four slots of the given page from kaoyanMenus; every field is set in both branches
     * because a reused view still holds the last page's state.
     */
    private View createPageView(LayoutInflater inflater, ViewGroup container, int position) {
        View view;
        if (CollectionUtils2.isNotEmpty(recycledViews)) {
            view = recycledViews.remove(0);
        } else {
            view = inflater.inflate(R.layout.home_menus_view, container, false);
        }
        for (int i = 0; i < 4; ++i) {
            View menuView = view.findViewById(CARD_MENU_IDS[i]);
            // The item index is page times four plus the slot: page 2, slot 1 shows item 9.
            int menuIndex = position * 4 + i;

            // Slots past the end of the list are hidden and have their listener, dot and badge
            // cleared, so a reused view keeps no leftover targets.
            if (menuIndex >= kaoyanMenus.size()) {
                menuView.setVisibility(View.INVISIBLE);
                menuView.setOnClickListener(null);
                new ViewBinder(menuView).setVisibility(R.id.home_menu_notify, View.INVISIBLE);
                new ViewBinder(view).setVisibility(FLAG_BADGE_IDS[i], View.INVISIBLE);
            } else {
                menuView.setVisibility(View.VISIBLE);
                MenuInfo.MenuItem menuItem = kaoyanMenus.get(menuIndex);
                ImageView iconView = menuView.findViewById(R.id.home_menu_icon);
                // The icon comes from the static type map, or the default icon for unknown types;
                // the report case and a remote img may replace it further down.
                iconView.setImageResource(TiHomeMenuView.mainMenuIcons.containsKey(menuItem.getTypeStr()) ?
                        TiHomeMenuView.mainMenuIcons.get(menuItem.getTypeStr()) : R.drawable.home_menu_default);
                ((TextView) menuView.findViewById(R.id.home_menu_name)).setText(menuItem.name);

                menuView.setOnClickListener((v) -> onMenuItemClick(menuView, menuItem, menuIndex, v));

                ViewTracker.setViewName(menuView, "icon");
                ViewTracker.setViewExtraPairs(menuView, "index", menuIndex + 1);
                ViewTracker.setViewExtraPairs(menuView, "type", menuItem.type);

                // These events fire every time a page holding such an item is built, not when it
                // is tapped.
                if (menuItem.type.equals("word")) {
                    EventTracker.logEvent(10016005);
                }
                if (menuItem.type.equals("ld_sentence")) {
                    EventTracker.logEvent(70010200);
                }
                if (menuItem.type.contains("jixian_exercise")) {
                    EventTracker.logEvent(50010106);
                }
                if (menuItem.type.contains("lead_study")) {
                    EventTracker.logEvent(10018001);
                }
                TextView scoreView = menuView.findViewById(R.id.home_menu_text);
                // Only the report item shows a score, floored to an integer (72.8 shows "72"), and
                // its icon changes with whether a forecast exists; other items clear the text left
                // by reuse.
                if (TextUtils.equals("u_report", menuItem.type)) {
                    if (null != userReport && userReport.hasForecastScore()) {
                        scoreView.setText(String.valueOf((int) Math.floor(userReport.getForecastScore())));
                        iconView.setImageResource(R.drawable.home_menu_report);
                    } else {
                        iconView.setImageResource(R.drawable.home_menu_report_unknown);
                        scoreView.setText(null);
                    }
                } else {
                    scoreView.setText(null);
                }
                // A non-empty remote image is loaded into the icon view and takes precedence over
                // every local icon set above.
                if (CollectionUtils2.isNotEmpty(menuItem.img)) {
                    ImageLoader.with(iconView).load(menuItem.img).into(iconView);
                }

                menuView.setTag(menuItem.type);

                // Passes a badge view id, not a position, as the index argument.
                bindFlagBadge(menuItem, menuView, FLAG_BADGE_IDS[i]);
                // Registers exposure tracking only once attachPager has created the tracker.
                if (null != exposureTracker) {
                    exposureTracker.register(menuView, v -> onMenuItemExposure(menuItem, menuIndex, v));
                }
            }
        }
        // Tags the page by its position so that it can be found later by that tag.
        view.setTag("menuItemView" + position);
        return view;
    }

    /**
     * The external handler runs first, then the badge statistic for the item's type if there is
     * one, then the banner click event and the SDK's click tracking.
     */
    private void onMenuItemClick(View menuView, MenuInfo.MenuItem menuItem, int index, View v) {
        clickHandler.onMenuItemClick(menuView, menuItem, card);
        reportFlagClick(null != flagItemMap ? flagItemMap.get(menuItem.type) : null);
        buildBannerStat(menuItem, index).track("fb_banner_click");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onMenuItemExposure(MenuInfo.MenuItem menuItem, int index, View v) {
        MenuPagerAdapter.buildBannerStat(menuItem, index).track("fb_banner_exposure");
    }

    /**
     * Hides both badges when no flag matches the item's type string. Otherwise a "DEFAULT" style
     * shows the dot, and a "TEXT" style with content shows the text badge in the parent page view
     * only when the dot is hidden.
     */
    private void bindFlagBadge(MenuInfo.MenuItem menuItem, View view, int index) {
        if (CollectionUtils2.isEmpty(flagItemMap) || !flagItemMap.containsKey(menuItem.getTypeStr())) {
            new ViewBinder(view).setVisibility(R.id.home_menu_notify, View.INVISIBLE);
            new ViewBinder((View) view.getParent()).setVisibility(index, View.INVISIBLE);
        } else {
            FlagItem flagItem = flagItemMap.get(menuItem.getTypeStr());

            boolean showDotFlag = "DEFAULT".equalsIgnoreCase(flagItem.getStyle());
            boolean showTextFlag = "TEXT".equalsIgnoreCase(flagItem.getStyle())
                    && !TextUtils.isEmpty(flagItem.getContent());

            new ViewBinder(view).setVisible(R.id.home_menu_notify, showDotFlag);
            new ViewBinder((View) view.getParent())
                    .setVisible(index, !showDotFlag && showTextFlag)
                    .setText(index, (CharSequence) flagItem.getContent());
        }
    }

    /**
     * Sends the flag id and the current quiz id to the flag statistics API; a null flag sends
     * nothing.
     */
    private void reportFlagClick(FlagItem flagIten) { //角标点击打点
        if (null == flagIten) {
            return;
        }
        FlagApi.create().statistics(flagIten.getId(), QuizManager.getInstance().getQuizId()).subscribe(new ApiObserver2());
    }

    /**
     * The tracker is created before setAdapter, so that the first pages the pager builds already
     * register exposures; a repeated call keeps the existing tracker.
     */
    void attachPager(ViewPager pager) {
        if (null == exposureTracker) {
            exposureTracker = ExposureTracker.forView(pager);
        }
        pager.addOnPageChangeListener(this);
        pager.setAdapter(this);
    }

    /**
     * Builds the shared properties for banner click and exposure events, with the item name as
     * banner_name and its type as jump_url.
     */
    private static EventPropertyBuilder buildBannerStat(MenuInfo.MenuItem menuItem, int index) {
        return EventPropertyBuilder.obtain()
                .put("current_page", "题库首页")
                .put("banner_belong_area", "导航位")
                .put("banner_source", "人工配置")
                .put("banner_name", menuItem.name)
                .put("jump_url", menuItem.type)
                .putCourseInfo();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs an exposure check only when the pager sits exactly on a page (offset 0 pixels), not
        // during a drag.
        if (0 == positionOffsetPixels && null != exposureTracker) {
            exposureTracker.checkNow();
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
