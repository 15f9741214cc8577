/*
 * Hosts the practice home: a ViewPager of favorite-quiz cards with a tab strip, search, more and
 * add buttons, a collapsing app bar and floating adverts. loadFavoriteQuizzes builds the cards
 * from FavoriteQuizCache and selects the tab that matches the current course and quiz. A tab tap,
 * a resume or a course change selects a card through loadCard, where CardCourseSwitcher loads it.
 * onCardLoaded then passes it, with the SecondFloorController and HomeFloatingPopupManager, to the
 * current page's bindCard; a failed load shows a retry prompt instead. Showing or hiding this
 * fragment resumes or pauses both the advert controller and the current page, and the page calls
 * updateHeader back.
 */
package com.vallenix.android.module.home.tiku;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BannerHelper;
import unnamed.BroadcastRegistry;
import unnamed.CardCourseSwitcher;
import unnamed.CardPagerAdapter;
import unnamed.CollectionUtils2;
import unnamed.CourseManager;
import unnamed.CourseSetManager;
import unnamed.ErrorLogger;
import unnamed.EventLogger;
import unnamed.EventPropertyBuilder;
import unnamed.FavoriteQuizCache;
import unnamed.HomeFloatingPopupManager;
import unnamed.PagerPageChangeListener;
import unnamed.PageTracker;
import unnamed.Pausable;
import unnamed.QuizManager;
import unnamed.RouteNavigator3;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SecondFloorController;
import unnamed.ViewHelper;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewTracker;

public class KYTikuHomeFragment extends BaseFragment {

    /**
     * viewPager, tabLayout and title are set by KYTikuHomeFragment_ViewBinding.
     */
    @BindView(R.id.home_view_pager) ViewPager viewPager;
    @BindView(R.id.home_tab_layout) TabLayout tabLayout;
    @BindView(com.vallenix.android.module.home.R.id.title) TextView title;

    /**
     * Null until the first loadFavoriteQuizzes call; later calls reuse it and swap its cards.
     * hideCurrentPage, showCurrentPage and refreshIfChanged return early while it is null.
     */
    private CardPagerAdapter pagerAdapter;

    /**
     * Both controllers are created in onActivityCreated and passed to each page's bindCard;
     * hideCurrentPage and showCurrentPage pause and resume the advert controller.
     */
    private SecondFloorController appBarController;
    private HomeFloatingPopupManager advertController;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.tiku_home_fragment, container, false);
        root.findViewById(com.vallenix.android.module.home.R.id.add)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add button passes canBack true, unlike the empty-list case in
                        // loadFavoriteQuizzes, which passes false.
                        openSubjectSelect(true);
                        EventLogger.logEventWithId(10010402);
                        ViewTracker.getInstance().reportViewClick(root.findViewById(com.vallenix.android.module.home.R.id.add), "practice.add");
                        EventPropertyBuilder.obtain().track("fb_add_quiz_click");

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        View.OnClickListener onMoreClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arguments = new Bundle();
                // The menu gets the pager's current card under the Card class name. The event
                // below reads the card at the tab strip's selected position and logs without the
                // title when that card is null.
                CardPagerAdapter pagerAdapter = (CardPagerAdapter) viewPager.getAdapter();
                arguments.putParcelable(Card.class.getName(), pagerAdapter.getCard(viewPager.getCurrentItem()));
                getFbActivity().getLifecycleDelegate().showFragment(HomeMoreMenuFragment.class, arguments);

                Card selectedCard = KYTikuHomeFragment.this.pagerAdapter.getCard(tabLayout.getSelectedTabPosition());
                if (selectedCard == null) {
                    EventLogger.logEventWithId(10010300);
                } else {
                    EventLogger.logEventWithId(10010300, "目标考试类别", selectedCard.genCardTitle());
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        root.findViewById(R.id.more).setOnClickListener(onMoreClick);
        root.findViewById(R.id.home_tab_layout_more).setOnClickListener(onMoreClick);

        View.OnClickListener onSearchClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Card selectedCard = pagerAdapter.getCard(tabLayout.getSelectedTabPosition());
                if (selectedCard == null) {
                    EventLogger.logEventWithId(10010200);
                } else {
                    EventLogger.logEventWithId(10010200, "目标考试类别", selectedCard.genCardTitle());
                }

                // Search needs a selected card; with none, only the event is logged.
                if (selectedCard != null) {
                    RouteNavigator3.openTiSearch(selectedCard.getCourseSetPrefix(),
                            getActivity(),
                            selectedCard.courseList);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        root.findViewById(R.id.search).setOnClickListener(onSearchClick);
        root.findViewById(R.id.home_tab_layout_search).setOnClickListener(onSearchClick);
        AppBarLayout appBarLayout = root.findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
            onAppBarOffsetChanged(appBarLayout1, verticalOffset);
        });
        return root;
    }

    private static void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView shows the loading view before any cards exist; loadFavoriteQuizzes at the end
        // of this method hides it when cards are found.
        initView();

        AppBarLayout appBarLayout = getView().findViewById(R.id.appbar_layout);
        // The host activity must be a BaseActivity; setup runs once, right after construction.
        appBarController = new SecondFloorController((BaseActivity) getFbActivity(), appBarLayout);
        appBarController.setup();

        advertController = new HomeFloatingPopupManager(getFbActivity());

        // Tabs are linked to the pager before loadFavoriteQuizzes installs the adapter later in
        // this method.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CardPagerAdapter cardPagerAdapter = (CardPagerAdapter) viewPager.getAdapter();
                Card card = cardPagerAdapter.getCard(tab.getPosition());
                selectCard(card, true);
                ViewTracker.getInstance().reportViewClick(tab.getView(), "home.practice");
                EventLogger.logEventWithId(10010400);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Builds the cards and hides the loading view when there are any; with no favorites it
        // opens subject selection instead.
        loadFavoriteQuizzes();
        ErrorLogger.logAndReport("home_ti_page");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment stays paused on resume; onHiddenChanged shows it later if it becomes
        // visible while resumed.
        if (!isHidden()) {
            showCurrentPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideCurrentPage();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideCurrentPage();
        } else if (isResumed()) {
            showCurrentPage();
        }
    }

    /**
     * Pauses the advert controller and, when it implements Pausable, the page at the current pager
     * position; nothing happens before the adapter exists.
     */
    private void hideCurrentPage() {
        if (pagerAdapter == null) {
            return;
        }

        advertController.pause();
        Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment instanceof Pausable) {
            ((Pausable) fragment).pause();
        }
    }

    private void showCurrentPage() {
        if (pagerAdapter == null) {
            return;
        }

        advertController.resume();
        Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment instanceof Pausable) {
            ((Pausable) fragment).resume();
        }

        // When refreshIfChanged rebuilt the cards, no card is reselected here; otherwise the
        // current card is reloaded with fromUser false, so no tab-click event is sent.
        if (!refreshIfChanged()) {
            if (pagerAdapter != null) {
                Card card = pagerAdapter.getCard(viewPager.getCurrentItem());
                selectCard(card, false);
            }
        }
    }

    /**
     * 刷新主页Card的。
     */
    private boolean refreshIfChanged() {
        // Guards against a missing adapter or pager, or a current index past the end; e.g. zero
        // cards with current item 0 returns false without reloading.
        if (pagerAdapter == null
                || viewPager == null
                || pagerAdapter.getCount() <= viewPager.getCurrentItem()) {
            return false;
        }

        Card card = pagerAdapter.getCard(viewPager.getCurrentItem());
        KYFavoriteQuiz cachedFavoriteQuiz = card.favoriteQuiz;
        // The cards stay valid only while the current card's favorite quiz matches the global quiz
        // id, current course id and current course set id. Any mismatch, or no favorite quiz,
        // rebuilds the whole list; e.g. a cached course 5 while CourseManager reports 7 reloads
        // and returns true.
        if (cachedFavoriteQuiz != null &&
                cachedFavoriteQuiz.getQuizId() == QuizManager.getInstance().getQuizId() &&
                cachedFavoriteQuiz.getCourse().getId() == CourseManager.getInstance().getCurrentCourseId() &&
                cachedFavoriteQuiz.getCourseSet().getId() == CourseSetManager.getInstance().getCurrentId()) {
            return false;
        }

        loadFavoriteQuizzes();
        return true;
    }

    private void loadFavoriteQuizzes() {
        // The current quiz is looked up by the current course set id, and its id, or 0 when there
        // is none, is compared with each favorite's quiz id below.
        int quizSetId = CourseSetManager.getInstance().getCurrentId();
        int courseId = CourseManager.getInstance().getCurrentCourseId();
        Quiz currentQuiz = QuizManager.getInstance().getQuizById(quizSetId);
        int quizId = currentQuiz == null ? 0 : currentQuiz.getId();

        List<KYFavoriteQuiz> favoriteQuizzes = FavoriteQuizCache.getInstance().getCachedQuizzes();
        List<Card> cards = new ArrayList<>();
        int favoriteCurrentIndex = 0;
        if (favoriteQuizzes != null) {
            for (int i = 0; i < favoriteQuizzes.size(); i++) {
                KYFavoriteQuiz favoriteQuiz = favoriteQuizzes.get(i);
                // Each favorite quiz becomes one card limited to its own course, so courseList
                // holds exactly one course.
                Card card = new Card();
                card.favoriteQuiz = favoriteQuiz;
                card.currentCourse = favoriteQuiz.getCourse().getId();
                card.courseList = Collections.singletonList(favoriteQuiz.getCourse());
                cards.add(card);

                // A favorite with no quiz counts as id 0, so it matches when no current quiz was
                // found and the course ids agree. If several favorites match, the last one wins;
                // if none does, index 0 stays selected.
                int currentId = favoriteQuiz.getQuiz() != null ? favoriteQuiz.getQuiz().getId() : 0;
                boolean isCurrentQuiz = card.getCurrentCourse() == courseId
                        && quizId == currentId;
                if (isCurrentQuiz) {
                    favoriteCurrentIndex = i;
                }
            }
        }


        if (pagerAdapter == null) {
            // Tab titles fall back from the quiz name to the course name to the card's generated
            // title.
            pagerAdapter = new CardPagerAdapter(getActivity(), getChildFragmentManager(), cards) {
                @Override
                public CharSequence getPageTitle(int position) {
                    KYFavoriteQuiz favoriteQuiz = getCard(position).favoriteQuiz;
                    if (favoriteQuiz != null && favoriteQuiz.getQuiz() != null && CollectionUtils2.isNotEmpty(favoriteQuiz.getQuiz().getName())) {
                        return favoriteQuiz.getQuiz().getName();
                    }

                    if (favoriteQuiz != null && favoriteQuiz.getCourse() != null) {
                        return favoriteQuiz.getCourse().getName();
                    }

                    return getCard(position).genCardTitle();
                }
            };
            viewPager.setAdapter(pagerAdapter);
            // The page-change listener is added only once, together with the adapter; later calls
            // only swap the cards and notify.
            viewPager.addOnPageChangeListener(new PagerPageChangeListener(viewPager));
        } else {
            pagerAdapter.setCards(cards);
            pagerAdapter.notifyDataSetChanged();
        }

        // E.g. with three favorites whose second matches the current course and quiz, the pager
        // shows index 1.
        viewPager.setCurrentItem(favoriteCurrentIndex);
        if (CollectionUtils2.isNotEmpty(cards)) {
            showContent();
        } else {
            // With no favorites the user is sent to subject selection with canBack false.
            openSubjectSelect(false);
        }

        // 所有 tab 为单行。
        setTabsSingleLine();
    }

    /**
     * The loading view shows until the first cards are in the pager.
     */
    private void initView() {
        showLoading();
    }

    private void showContent() {
        hideLoading();
    }

    private void setTabsSingleLine() {
        // Each tab's text is limited to one line and ellipsized at the end, so long quiz names do
        // not wrap.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tl = tabLayout.getTabAt(i);
            if (tl != null) {
                TextView text = tl.getView().getTextView();
                text.setSingleLine(true);
                text.setMaxLines(1);
                text.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // A changed favorite list rebuilds the cards, a course change may reload the current card,
        // and a home tab click may pause the current page.
        return super.createBroadcastRegistry()
                .addReceiver("favorite.quiz.list.changed", intent -> onFavoriteListChanged(intent))
                .addReceiver("course.changed", intent -> onCourseChanged(intent))
                .addReceiver("home.tab.click", intent -> onTabClick(intent));
    }

    private void onFavoriteListChanged(Intent intent) {
        loadFavoriteQuizzes();
    }

    private void onCourseChanged(Intent intent) {
        // Course changes are ignored while not resumed; on the next show, refreshIfChanged
        // compares the current course id and rebuilds when it differs.
        if (!isResumed()) {
            return;
        }

        // courseId is -1 when the extra is missing. The current card reloads only when its course
        // differs, e.g. card course 3 and broadcast 4 loads course 4 with fromUser false.
        int courseId = intent.getIntExtra("COURSE_ID", -1);
        Card card = pagerAdapter.getCard(viewPager.getCurrentItem());
        if (card.getCurrentCourse() != courseId) {
            loadCard(card, courseId, false);
        }
    }

    private void onTabClick(Intent intent) {
        // Index 0 leaves the page running; any other index, including -1 when the extra is
        // missing, pauses the current page unless this fragment is already hidden.
        int position = intent.getIntExtra("home.tab.index", -1);
        if (position == 0 || isHidden()) {
            return;
        }
        hideCurrentPage();
    }

    void selectCard(Card card, boolean fromUser) {
        // Cards without a favorite quiz or course set are ignored, and so is a null card.
        if (card == null || card.favoriteQuiz == null || card.favoriteQuiz.getCourseSet() == null) {
            return;
        }
        FavoriteQuiz favoriteQuiz = card.favoriteQuiz;
        loadCard(card, card.getCurrentCourse(), fromUser);

        // Page-tracking extras record the selected course set prefix, quiz id and course prefix
        // for this page.
        PageTracker.addPageExtra(this, "courseSet", card.getCourseSetPrefix());
        PageTracker.addPageExtra(this, "quiz_id", card.getQuizId());
        PageTracker.addPageExtra(this, "course", card.getCurrentCoursePrefix());

        if (favoriteQuiz.getCourseSet() != null) {
            if (favoriteQuiz.getCourseSet().isMultiCourse()) {
                EventLogger.logEventWithId(10012500);
            }
        }
    }

    private void loadCard(Card card, int courseId, boolean fromUser) {
        // Skips when the fragment is not added, before it touches the ViewModel store, the dialog
        // manager or string resources.
        if (card == null || card.favoriteQuiz == null || !isAdded()) {
            return;
        }
        // The switcher is a ViewModel scoped to this fragment, so every loadCard call uses the
        // same instance while the fragment lives.
        CardCourseSwitcher switcher = ViewModelProviders.of(KYTikuHomeFragment.this).get(CardCourseSwitcher.class);
        // The progress dialog appears only for cards whose info has not loaded yet; both callbacks
        // dismiss it.
        if (!card.infoLoaded) {
            getDialogManager().show(getActivity(), getString(com.vallenix.android.module.home.R.string.progress_loading));
        }
        // Both controllers get the card before the load finishes, so the app bar and floating
        // popup follow the selected card even when the load fails.
        appBarController.bindCard(card);
        advertController.setCard(card);
        switcher.switchCourse(card,
                courseId,
                loadedCard -> onCardLoaded(fromUser, loadedCard),
                error -> onCardLoadFailed(card, fromUser, error));
    }

    /**
     * The loaded card goes to whichever page is current when loading finishes, which can differ
     * from the page that started the load if the user swiped in between.
     */
    private Boolean onCardLoaded(boolean fromUser, Card card) {
        getDialogManager().dismiss();
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (fragment instanceof HomePageFragment) {
                ((HomePageFragment) fragment).bindCard(card, appBarController, advertController);
            }
        }
        if (fromUser) {
            trackTopTabClick();
        }

        return true;
    }

    /**
     * Shows a toast and, on the current page, a retry prompt; tapping it runs selectCard again
     * with the same card and fromUser flag.
     */
    private Boolean onCardLoadFailed(Card card, boolean fromUser, Throwable error) {
        getDialogManager().dismiss();
        ToastUtils.showShort(com.vallenix.android.module.home.R.string.tip_load_failed_network_error);
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (fragment instanceof HomePageFragment) {
                ((HomePageFragment) fragment).showLoadingRetry(() -> {
                    retryLoadCard(card, fromUser);
                });
            }
        }
        return true;
    }

    private void retryLoadCard(Card card, boolean fromUser) {
        selectCard(card, fromUser);
    }

    private static void trackTopTabClick() {
        EventPropertyBuilder.obtain()
                .putCourseInfo()
                .track("fb_toptab_click");
    }

    /**
     * Called by HomePageFragment after bindCard. Only the card at the current pager position
     * updates the header, so a late bind for another page is ignored. A card without a banner or
     * banner string leaves the title and the search and more buttons unchanged.
     */
    public void updateHeader(Card card) {
        CardPagerAdapter pagerAdapter = (CardPagerAdapter) viewPager.getAdapter();
        if (pagerAdapter == null) {
            return;
        }

        if (card != pagerAdapter.getCard(viewPager.getCurrentItem()) || card.banner == null) {
            return;
        }

        if (card.banner.getBannerString() == null) {
            return;
        }

        title.setText(BannerHelper.getBannerText(card.banner));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerHelper.jumpToBanner(KYTikuHomeFragment.this, card.banner);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Search buttons become INVISIBLE rather than GONE when the card's menu is missing or not
        // searchable; the more buttons show only when the menu has a non-empty users list.
        advertController.requestSalesman(card);
        updateSearchButtons(card.menuInfo != null && card.menuInfo.searchable());

        boolean available = card != null && card.menuInfo != null && CollectionUtils2.isNotEmpty(card.menuInfo.users);
            new ViewHelper(getView())
                    .setVisibility(R.id.more, available ? View.VISIBLE : View.GONE)
                    .setVisibility(R.id.home_tab_layout_more, !available ? View.GONE : View.VISIBLE);
    }

    private void updateSearchButtons(boolean available) {
        if (getView() == null) {
            return;
        }

        getView().findViewById(R.id.search).setVisibility(!available ? View.INVISIBLE : View.VISIBLE);
        getView().findViewById(R.id.home_tab_layout_search).setVisibility(!available ? View.INVISIBLE : View.VISIBLE);
    }

    //调起科目选择模态框
    private void openSubjectSelect(boolean canBack){
        // gotoHome is false on every call; canBack comes from the caller.
        Router.getInstance().open(getActivity(), new RouteRequest.Builder()
                .setUrl("/subject/select")
                .putParam("gotoHome", false)
                .putParam("canBack", canBack)
                .build());
    }

    @Override
    public String getPageName() {
        return "home";
    }
}
