/*
 * Inflates one home-page card layout and fills it from a Card: a paged menu, a top image carousel,
 * and a horizontal list that mixes mini banners with recommended lectures, sorted by ordinal.
 * Clicks from the carousel and the list both go through handleItemClick. It resolves a URL, logs
 * events and opens the URL, either through a fixed route for one course set or through a web-page
 * launcher with a source parameter added. The card from the last bindCard is kept in a field and
 * read later by click and tracking code, so bindCard must run before any clicks arrive.
 */
package unnamed;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.business.advert.RecLectureWrapper;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.home.banner.BannerData;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.flag.FlagItem;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.uni.R;
import me.relex.circleindicator.CircleIndicator;
import com.vallenix.android.uni.ui.image.ImageCycleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 考研首页为单只card设计的控制器
 */
public class HomeCardController {
    private final MenuItemClickListener cardHelper;
    /**
     * Set only by bindCard; click handlers and event code read it later, several without a null
     * check.
     */
    private Card card;
    private ImageCycleView bannerView;
    private RecyclerView recyclerView;
    private View rootView;

    private Fragment fragment;
    private KeypointLoader actionHandler;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Kept so later binds reuse the same list adapter instead of setting the list up again.
     */
    private HomeBannerAdapter adapter;

    public HomeCardController(Fragment fragment, KeypointLoader actionHandler,
                              MenuItemClickListener cardHelper, ViewGroup parent) {
        this.fragment = fragment;
        this.actionHandler = actionHandler;
        this.cardHelper = cardHelper;

        // Inflates with attachToRoot false, so parent only supplies layout params and the caller
        // must add rootView itself.
        this.rootView = LayoutInflater.from(fragment.getActivity()).inflate(
                R.layout.home_card_view, parent, false);
        bannerView = this.rootView.findViewById(R.id.home_banner);
        recyclerView = this.rootView.findViewById(R.id.recycler_view);
    }

    public View getView() {
        return rootView;
    }

    public void bindCard(Card card) {
        this.card = card;
        // Runs in order: hide the course entry, fill the menu without flags, fill the carousel,
        // then fill the recommend list. The last step reads mini banners from the same banner data
        // the carousel uses.
        hideCourseEntry(rootView, card, cardHelper);
        bindMenu(rootView, card, cardHelper, null);
        bindBanners(card.banner);
        bindRecommendList(card.banner, card.recMiniBanner);
    }

    public void bindCardWithFlags(Card card, List<FlagItem> flags) {
        // Rebinds only the menu; the card passed here is not stored, so clicks still use the card
        // from the last bindCard.
        bindMenu(rootView, card, cardHelper, flags);
    }

    private boolean handleItemClick(BaseData item, boolean fromMiniBanner) {
        // Only Banner and RecLecture items give a URL; any other type keeps the empty string and
        // returns early below.
        String url = "";
        if (item instanceof BannerData.Banner) {
            url = ((BannerData.Banner) item).getUrl();
        } else if (item instanceof RecLecture) {
            RecLecture recLecture = (RecLecture) item;
            url = recLecture.getUrl();
            if (!StringUtils2.isEmpty(recLecture.getLogUrl())) {
                // Fires the lecture's log URL on the IO scheduler and handles it on the main
                // thread, with no subscriber callbacks, so its result and errors are ignored.
                ApiHelper.fromSupplier(() -> requestLogUrl(item))
                        .subscribeOn(IoScheduler.get())
                        .observeOn(MainScheduler.get())
                        .subscribe();
            }
        }
        if (StringUtils2.isEmpty(url)) {
            // An item with no URL counts as handled even though nothing is opened.
            return true;
        }
        // 首页迷你直播点击埋点
        if (url.contains("/miniJam/latest")) {
            EventLogger.logEventWithId(10012601L);
        }

        if (url.contains("/trainingCamp/home")) {
            if (card != null) {
                EventTracker.logEvent(50010101L, "course", card.getCurrentCoursePrefix());
            }
        }
        boolean result = false;
        if (card != null && TextUtils.equals("shenlun", card.getCourseSetPrefix())) {
            if (TextUtils.equals(url, "tk://jams/latest")) {
                result = Router.getInstance().open(fragment, "/shenlun/jam/list");
            }
        }
        if (!result) {
            RouteRequest.Builder builder = new RouteRequest.Builder().setUrl(url);
            // Adds a source tag unless the URL already has one. Mini-banner clicks get "mb_" and
            // carousel clicks get "b_" before the course prefix, e.g. a mini-banner click with
            // prefix "xyz" gives "mb_xyz". This reads card with no null check.
            if (!url.contains("fb_source")) {
                String source = (fromMiniBanner ? "mb_" : "b_") + card.getCurrentCoursePrefix();
                builder.putParam("fb_source", source);
            }
            RouteRequest request = builder.build();

            result = WebPageLauncher.getInstance().open(fragment, request);
        }
        return result;
    }

    private static Void requestLogUrl(BaseData data) throws Exception {
        // Only called for RecLecture items; the response body is read as Void and discarded.
        return ApiHelper.sendRequest(((RecLecture) data).getLogUrl(), null, Void.class, false);
    }

    //region 处理顶部Banner相关
    private void bindBanners(BannerData data) {
        // Shows the carousel again when there are banners, because an earlier bind with none may
        // have hidden it.
        List<BannerData.Banner> banners = BannerHelper.getBanners(data);
        if (CollectionUtils.isEmpty(banners)) {
            bannerView.setVisibility(View.GONE);
            return;
        } else {
            bannerView.setVisibility(View.VISIBLE);
        }
        View wrapper = bannerView.getmIndicatorContainer();
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) wrapper.getLayoutParams();
        // Changes the indicator container's existing margin params in place, giving it a 25dp
        // right margin.
        params.rightMargin = DensityUtils.dipToPx(25);
        // Logs once per banner that points at the mini live page, on every bind.
        for (BannerData.Banner b : banners) {
            if (StringUtils2.contains(b.getUrl(), "/miniJam/latest")) {
                EventLogger.logEventWithId(10012600L);
            }
        }

        // Created once per bind and shared by every onImageShown call of this listener.
        ExposureTracker tracker = ExposureTracker.forView(bannerView);
        ImageCycleView.ImageListener listener = new ImageCycleView.ImageListener() {

            @Override
            public void displayImage(String url, ImageView imageView) {
                if (fragment == null ||
                        fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    // not load image after activity finished
                    return;
                }
                // A zero left margin marks an image view that has not been sized yet; setting 15dp
                // margins below makes later loads skip this step. Height keeps a 690:260 ratio
                // over the inner width, e.g. width 1080 px at density 3 gives (1080 - 90) * 260 /
                // 690 = 373 px with integer division.
                if (imageView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams &&
                        ((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).leftMargin == 0) {
                    int sideByMargin = DensityUtils.dipToPx(15);
                    int height = (bannerView.getWidth() - sideByMargin * 2) * 260 / 690;
                    ViewUtils.setHeight(bannerView, height);
                    ViewUtils.setMargins(imageView, sideByMargin, 0, sideByMargin, 0);
                }
                // Crops first and then rounds, so the 8dp corners apply to the final cropped
                // frame.
                ImageLoader.with(imageView).load(url).apply(new ImageOptions()
                        .transforms(new CenterCrop(),
                                new RoundedCorners(DensityUtils.dipToPx(8)))).into(imageView);
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // Guards against positions past the banner list; positions match banners because
                // image URLs were added in banner order.
                if (CollectionUtils2.isNotEmpty(banners) && position < banners.size()) {
                    handleItemClick(banners.get(position), false);
                    EventLogger.logEventWithId(
                            10010501L, "bannerId", banners.get(position).getId(),
                            "目标考试类别", card.genCardTitle());
                    ViewTracker.setViewExtraPairs(imageView, "url", banners.get(position).getUrl());
                    Map<String, Object> refpos = new HashMap<>();
                    refpos.put("banner_id", banners.get(position).getId());
                    ViewTracker.getInstance().reportViewEvent(imageView, "banner", refpos);
                    String url = banners.get(position).getUrl();
                    if (!TextUtils.isEmpty(url) && url.contains("/trainingCamp/home") && card != null) {
                        EventTracker.logEvent(50010100L, "course", card.getCurrentCoursePrefix());
                    }
                    if (!TextUtils.isEmpty(url) && url.contains("/member/center")) {
                        // bannerUrl - 会员中心 - 课程维度
                        MemberRepository.getInstance().getMemberState(card.getCurrentCoursePrefix()).subscribe(new ApiObserverNew<UserMemberState>() {
                            @Override
                            public void onData(UserMemberState memberState) {
                                MemberRepository.getInstance().getMemberNameByPrefix(card.getCurrentCoursePrefix()).subscribe(new ApiObserver<String>() {
                                    @Override
                                    public void onData(String memberName) {
                                        EventTracker.logEvent(10012702L,
                                                "user_type", MemberRepository.getInstance().describeMemberState(memberState),
                                                "member_type", memberName);
                                    }
                                });
                            }
                        });
                    }
                    // Built with the same property set as the exposure event, so clicks and
                    // exposures can be matched by banner id.
                    buildBannerEvent(position, banners.get(position)).track("fb_banner_click");
                }
            }

            @Override
            public void onImageShown(int position) {
                // Counts an exposure only when the carousel is on screen, the position is in range
                // and the fragment is resumed.
                if (bannerView.isShown() && position < banners.size()
                        && fragment != null && fragment.isResumed()) {
                    BannerData.Banner banner = banners.get(position);
                    EventLogger.logEventWithId(
                            10010500L, "bannerId", banner.getId(), "目标考试类别", card.genCardTitle());
                    tracker.register(bannerView, view -> trackExposure(position, banner, view), 0L);
                }
            }

            private void trackExposure(int position, BannerData.Banner banner, View bannerView) {
                buildBannerEvent(position, banner).track("fb_banner_exposure");
            }

            private EventPropertyBuilder buildBannerEvent(int position, BannerData.Banner banner) {
                // Shared by the click and exposure events, so both carry the same banner fields
                // plus course info.
                return EventPropertyBuilder.obtain()
                        .put("current_page", "题库首页")
                        .put("banner_belong_area", "大banner")
                        .put("banner_source", "人工配置")
                        .put("banner_name", banner.getContent())
                        .put("banner_id", String.valueOf(banner.getId()))
                        .put("jump_url", banner.getUrl())
                        .putCourseInfo();
            }
        };

        List<String> resources = new LinkedList<>();
        // One URL per banner, in banner order, so carousel positions index the banners list
        // directly.
        for (BannerData.Banner banner : banners) {
            resources.add(banner.getImageUrl());
        }

        if (CollectionUtils.isEmpty(resources)) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerView.setImageResources(resources, listener);
    }

    //endregion

    //region 处理底部推荐课程区域相关
    private void bindRecommendList(BannerData data, RecLectureWrapper recList) {
        // Builds one list from mini banners and recommended lectures; either source may be empty
        // or absent.
        List<BannerData.Banner> miniBanners = BannerHelper.getMiniBanners(data);
        boolean noMiniBanner = CollectionUtils.isEmpty(miniBanners);
        boolean noRecList = (recList == null || CollectionUtils.isEmpty(recList.getItems()));
        if (noMiniBanner && noRecList) {
            // banner和推荐都没有，不显示
            recyclerView.setVisibility(View.GONE);
            return;
        }
        List<BaseData> recommendList = new ArrayList<>();
        if (!noMiniBanner) {
            for (BannerData.Banner miniBanner : miniBanners) {
                recommendList.add(miniBanner);
                // Mini banners pointing at the mini live page log an exposure event at bind time,
                // with an extra event for the "shenlun" course set.
                if (StringUtils2.contains(miniBanner.getUrl(), "/miniJam/latest")) {
                    EventLogger.logEventWithId(10012600L);
                    // 申论首页小窗进入迷你直播间点击
                    if (card != null && TextUtils.equals("shenlun", card.getCourseSetPrefix())) {
                        EventLogger.logEventWithId(10021200L);
                    }
                }
            }
        }
        if (!noRecList) {
            recommendList.addAll(recList.getItems());
        }
        // Sorts by ordinal, highest first. The sort is stable, so items with equal ordinals keep
        // insertion order, which puts mini banners before lectures.
        Collections.sort(recommendList, (item1, item2) -> compareItems(item1, item2));
        if (CollectionUtils.isEmpty(recommendList)) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // If the list already has this adapter, the data is swapped and the method returns, so the
        // layout manager and spacing are not added again.
        if (recyclerView.getAdapter() instanceof HomeBannerAdapter) {
            adapter = (HomeBannerAdapter) recyclerView.getAdapter();
        }
        if (adapter != null) {
            adapter.setData(recommendList);
            return;
        }
        adapter = new HomeBannerAdapter();
        adapter.setOnItemClickListener(item -> onItemClicked(item));
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Added only once, guarded by the field, because each added decoration would add its
        // offset again.
        if (itemDecoration == null) {
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View child, RecyclerView parent,
                                           RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(child);
                    // The first item has no left gap; every later item is spaced 10dp from the one
                    // before it.
                    if (position == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.left = UiHelper.dpToPx(10);
                    }
                }
            };
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(adapter);
        // Keeps the horizontal list out of nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setData(recommendList);
        adapter.attachRecyclerView(recyclerView);
    }

    private int compareItems(BaseData item1, BaseData item2) {
        // Sorts in descending order: with item1 ordinal 2 and item2 ordinal 5 the result is 3, so
        // item2 comes first.
        return getOrdinal2(item2) - getOrdinal2(item1);
    }

    private void onItemClicked(BaseData baseData) {
        // Every list click passes true, so its source tag uses the "mb_" prefix even for lecture
        // items.
        handleItemClick(baseData, true);
        // Logs the member state and member name after both lookups have returned, as the carousel
        // does for member-center banners.
        MemberRepository.getInstance().getMemberState(card.getCurrentCoursePrefix()).subscribe(new ApiObserverNew<UserMemberState>() {
            @Override
            public void onData(UserMemberState memberState) {
                MemberRepository.getInstance().getMemberNameByPrefix(card.getCurrentCoursePrefix()).subscribe(new ApiObserver<String>() {
                    @Override
                    public void onData(String memberName) {
                        EventTracker.logEvent(10012701L,
                                "user_type", MemberRepository.getInstance().describeMemberState(memberState),
                                "member_type", memberName);
                    }
                });
            }
        });
    }

    private int getOrdinal2(BaseData baseData) {
        if (baseData instanceof BannerData.Banner) {
            return ((BannerData.Banner) baseData).getOrdinal();
        } else if (baseData instanceof RecLecture) {
            return ((RecLecture) baseData).getOrdinal();
        }
        // Items of any other type rank as ordinal 0.
        return 0;
    }

    //endregion

    //region 处理入口相关

    private void hideCourseEntry(View rootView, Card card, MenuItemClickListener cardHelper) {
        // Hides the course entry every time, whatever the card or its courseCollapse value.
        rootView.findViewById(R.id.home_card_course).setVisibility(View.GONE);
    }

    //endregion

    private void bindMenu(View rootView, Card card, MenuItemClickListener cardHelper, List<FlagItem> flags) {
        View vMenuBottomContainer = rootView.findViewById(R.id.banner_bottom_area);
        ViewPager viewPager = rootView.findViewById(R.id.home_card_menu_view_pager);
        CircleIndicator indicator = rootView.findViewById(R.id.home_card_menu_indicator);
        // A card without menus hides the pager, its indicator and the area below it.
        if (CollectionUtils2.isEmpty(card.kaoyanMenus)) {
            viewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            vMenuBottomContainer.setVisibility(View.GONE);
            return;
        }
        viewPager.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        vMenuBottomContainer.setVisibility(View.VISIBLE);
        PagerAdapter adapter = viewPager.getAdapter();
        // Reuses the pager's existing menu adapter by rebinding it; only the first bind creates
        // one and attaches it to the pager.
        if (adapter instanceof MenuPagerAdapter) {
            ((MenuPagerAdapter) adapter).bind(card, cardHelper, flags);
        } else {
            adapter = new MenuPagerAdapter();
            ((MenuPagerAdapter) adapter).bind(card, cardHelper, flags);
            ((MenuPagerAdapter) adapter).attachPager(viewPager);
        }
        // Dots are shown only when the menu has more than one page.
        if (adapter.getCount() <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(viewPager);
        }
    }

    public void setCourseCollapse(boolean courseCollapse) {
        // Does nothing before the first bindCard. Otherwise it stores the flag on the card and
        // reruns hideCourseEntry, which hides the entry either way.
        if (this.card == null) return;

        this.card.courseCollapse = courseCollapse;
        hideCourseEntry(rootView, card, cardHelper);
    }
}
