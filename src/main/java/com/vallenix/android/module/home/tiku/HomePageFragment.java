/*
 * Shows one home tab's card page: a RecyclerView whose adapter combines the card controller, the
 * exercise settings menu, the public-lectures card and the tab card view, all built in
 * onActivityCreated from the Card and position in the fragment arguments. The parent
 * KYTikuHomeFragment loads a card and then calls bindCard. That call passes the card to those
 * views, hides the loading views, updates the parent's header and requests flag items. It requests
 * an advert dialog only while the page is resumed. resume and pause toggle that flag, and pause
 * also disposes a pending advert request and pauses the card display. When a load fails the parent
 * calls showLoadingRetry, which turns the loading text into a retry prompt.
 */
package com.vallenix.android.module.home.tiku;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.dialog.AdvertDialogInfo;
import com.vallenix.android.module.home.tiku.flag.FlagApi;
import com.vallenix.android.module.home.tiku.flag.FlagItem;
import com.vallenix.android.module.home.tiku.kaoyan.KYHomeTabCardView;
import com.vallenix.android.module.kaoyan.home.tiku.lecture.PublicLecture;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppRuntime;
import unnamed.AdvertDialogManager;
import unnamed.BroadcastRegistry;
import unnamed.CardDisplay;
import unnamed.CardExposureTracker;
import io.reactivex.disposables.Disposable;
import unnamed.EventTracker;
import unnamed.ExerciseSettingMenuView;
import unnamed.HomeCardAdapter;
import unnamed.HomeCardController;
import unnamed.HomeFloatingPopupManager;
import unnamed.KeypointLoader;
import unnamed.KeypointLoaderFactory;
import unnamed.LectureEnroller;
import unnamed.LectureRoutes;
import unnamed.LecturesCard;
import unnamed.MenuItemClickListener;
import unnamed.MenuItemRouter;
import unnamed.Pausable;
import unnamed.PageUtils;
import unnamed.SecondFloorController;
import unnamed.ValueConsumer;
import unnamed.ViewTracker;

public class HomePageFragment extends FbFragment implements BroadcastRegistry.BroadcastListener, Pausable {

    /**
     * Set by HomePageFragment_ViewBinding; onActivityCreated hands it to every helper it builds.
     */
    @BindView(R.id.ti_home_recycler_view)
    RecyclerView recyclerView;

    /**
     * Receives the card when the loader reports completion and is paused in pause; it is null
     * until onActivityCreated runs, which pause checks.
     */
    private CardDisplay cardDisplay;

    private HomeCardController cardPresenter;
    private MenuItemRouter menuClickHandler = new MenuItemRouter();
    /**
     * Subscription for the pending advert dialog request; bindCard disposes the previous one
     * before requesting again, so at most one is live, and pause disposes it.
     */
    private Disposable disposable;
    private HomeCardAdapter pageAdapter;
    private ExerciseSettingMenuView menuHelper;
    private LecturesCard publicLectureView;
    private KYHomeTabCardView tabCardView;
    private KeypointLoader cardLoader;
    /**
     * Set by resume and cleared by pause; bindCard requests an advert dialog only while it is
     * true.
     */
    boolean resumed = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_page_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must carry the Card under its class name and an int "position"; a fragment
        // created without arguments fails here with a NullPointerException.
        Card card = getArguments().getParcelable(Card.class.getName());
        // Menu taps go through the shared MenuItemRouter, log the click with false as the last
        // flag, and report a "home.nav" view event whose "icon" extra is the menu item name.
        MenuItemClickListener menuClickListener = (view, menuItem, card1) -> {
            menuClickHandler.handleMenuClick(getFbActivity(), menuItem, card1);
            menuClickHandler.trackMenuClick(card1, menuItem, false);

            Map<String, Object> extra = new HashMap<>();
            extra.put("icon", menuItem.name);
            ViewTracker.getInstance().reportViewEvent(view, "home.nav", extra);
        };

        // The parent fragment is cast to PageUtils.TrackedPage, so a parent of any other type
        // throws ClassCastException here.
        cardDisplay = new CardDisplay(getFbActivity(), (PageUtils.TrackedPage) getParentFragment(), recyclerView);
        menuHelper = new ExerciseSettingMenuView(getFbActivity());
        // The loader's completion callback runs trackEventOnLoad, which uses cardDisplay, so
        // cardDisplay is created on the line before.
        cardLoader = KeypointLoaderFactory.createLoader(getFbActivity(), card, recyclerView, menuHelper, complete -> trackEventOnLoad(card, complete));
        cardPresenter = new HomeCardController(this, cardLoader, menuClickListener, recyclerView);

        publicLectureView = new LecturesCard(getActivity(), recyclerView);

        int position = getArguments().getInt("position");
        tabCardView = new KYHomeTabCardView(getFbActivity(), position, recyclerView);
        // The presenter, menu, lecture card and tab card must all exist before the adapter is set
        // on the list.
        pageAdapter = new HomeCardAdapter(cardPresenter, menuHelper, publicLectureView, tabCardView);
        recyclerView.setAdapter(pageAdapter);
    }

    /**
     * Each completed load binds the card to cardDisplay and logs an exposure through a new
     * CardExposureTracker created with a null second argument.
     */
    private void trackEventOnLoad(Card card, Boolean cache) {
        cardDisplay.bindCard(card);
        CardExposureTracker cardExposureTracker = new CardExposureTracker(getFbActivity(), null);
        cardExposureTracker.trackCard(card);
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    @Override
    public void resume() {
        resumed = true;
    }

    @Override
    public void pause() {
        resumed = false;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        if (cardDisplay != null) {
            cardDisplay.pause();
        }
    }

    /**
     * Called by the parent after a card loads. Nothing is bound before onActivityCreated has built
     * the presenter and the lecture and tab cards.
     */
    public void bindCard(
            Card card,
            SecondFloorController success,
            HomeFloatingPopupManager floatingBanner) {

        // cardPresenter stays null until onActivityCreated runs; a bind before that skips the
        // presenter, loading, header, menu, advert and flag steps.
        if (cardPresenter != null) {
            cardPresenter.bindCard(card);
            hideLoading2();
            notifyParent(card);
            menuHelper.bind(card.getCurrentCoursePrefix(), card.menuInfo);

            // Advert dialogs are requested only for a resumed page, and the previous subscription
            // is disposed first so two quick binds do not leave two requests running.
            if (resumed) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                // The callback's Boolean result comes from shouldShowAdvert, which tries the
                // floating advert and then the second floor.
                disposable = AdvertDialogManager.getInstance().requestAdvertDialog(HomePageFragment.this, card.getCurrentCoursePrefix(), card.getQuizId(), advertDialogInfo -> {
                    return shouldShowAdvert(floatingBanner, card, success, advertDialogInfo);
                });
            }

            // Flag items are fetched by course prefix; on success the card is bound again with
            // them through bindCardWithFlags, after the plain bindCard above.
            FlagApi.create().getFlagItems(card.getCurrentCoursePrefix()).subscribe(new RspObserver<FlagItem.FlagItemRsp>(this) {

                @Override
                public void onRspSuccess(FlagItem.FlagItemRsp flagItemRsp) {
                    cardPresenter.bindCardWithFlags(card, flagItemRsp.getFlagItems());
                }
            });
        }

        // publicLectureView and tabCardView are built in the same onActivityCreated pass, so a
        // null here means neither exists yet.
        if (publicLectureView == null) {
            return;
        }
        // The four callbacks, in order, switch to the lecture tab, play a lecture, free-join a
        // lecture with a result consumer, and log a card event.
        publicLectureView.bind(card.publicLectures,
                view -> switchToLectureTab(view),
                publicLecture -> openLecture(card, publicLecture),
                publicLecturePair -> openLectureDetail(card, publicLecturePair),
                result -> logLectureCardEvent(result));

        tabCardView.bindCard(card);
    }

    /**
     * Short-circuit OR: the floating advert gets first chance, and bindSecondFloor is tried only
     * when showFloatingAdvert returns false.
     */
    private static Boolean shouldShowAdvert(HomeFloatingPopupManager floatingBanner, Card card, SecondFloorController success, AdvertDialogInfo advertDialogInfo) {
        return floatingBanner.showFloatingAdvert(card, advertDialogInfo)
                || success.bindSecondFloor(card, advertDialogInfo);
    }

    private static void switchToLectureTab(View view) {
        // The switch is requested by local broadcast, so whichever receiver is registered for
        // "home.tab.switch" handles it; this fragment only sends it.
        Intent intent = new Intent("home.tab.switch");
        intent.putExtra("home.tab", "lecture");
        AppRuntime.getInstance().sendLocalBroadcast(intent);
        EventTracker.logEvent(10015012);
    }

    private void openLecture(Card card, PublicLecture publicLecture) {
        // -1 stands for a lecture with no watch record; otherwise the watched length is passed on,
        // e.g. a record of 300 passes 300 as the last argument.
        int watchDuration = publicLecture.getEpisodeWatch() == null
                ? -1
                : publicLecture.getEpisodeWatch().getWatchedLength();
        // Playback uses the card's KeCoursetSet prefix, not the current-course prefix used by the
        // other calls in this class.
        LectureRoutes.openEpisodePlayDefault(getActivity(),
                card.getKeCoursetSetPrefix(),
                publicLecture.getId(),
                publicLecture.getBizType(),
                publicLecture.getLectureId(),
                watchDuration);
        EventTracker.logEvent(10015011);
    }

    private void openLectureDetail(Card card, Pair<PublicLecture, ValueConsumer<Boolean>> publicLecturePair) {
        // The pair carries the lecture and a Boolean consumer; both go to freeJoin2 together with
        // the current course prefix.
        LectureEnroller.freeJoin2(getFbActivity(),
                card.getCurrentCoursePrefix(),
                publicLecturePair.first,
                publicLecturePair.second);
        EventTracker.logEvent(10015010);
    }

    private static void logLectureCardEvent(Boolean result) {
        EventTracker.logEvent(10016001);
    }

    /**
     * Hides both loading views and clears the retry listener that showLoadingRetry may have set;
     * it does nothing once the view is gone.
     */
    private void hideLoading2() {
        if (getView() == null) {
            return;
        }

        View loadingText = getView().findViewById(R.id.loading_text);
        loadingText.setVisibility(View.GONE);
        loadingText.setOnClickListener(null);

        View progress = getView().findViewById(R.id.loading_progress);
        progress.setVisibility(View.GONE);
    }

    /**
     * Turns the loading text into a retry prompt. A tap shows the progress view again, restores
     * the loading text and runs onRetry. The parent calls this when a card load fails, and
     * hideLoading2 undoes it on the next successful bind.
     */
    void showLoadingRetry(final Runnable onRetry) {
        if (getView() == null) {
            return;
        }

        final TextView text = getView().findViewById(R.id.loading_text);
        text.setVisibility(View.VISIBLE);
        final View progress = getView().findViewById(R.id.loading_progress);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.setVisibility(View.VISIBLE);
                text.setText(com.vallenix.android.module.home.R.string.loading);
                onRetry.run();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        text.setText(com.vallenix.android.im.R.string.click_retry_network_request);
        // INVISIBLE rather than GONE keeps the progress view's space, so the layout does not shift
        // when a retry tap shows it again.
        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Only a KYTikuHomeFragment parent gets the header update; any other parent is skipped.
     */
    private void notifyParent(Card card) {
        if (getParentFragment() instanceof KYTikuHomeFragment) {
            ((KYTikuHomeFragment) getParentFragment()).updateHeader(card);
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("home.course.select.cancel", intent -> onCourseSelectCancelled(intent))
                .addReceiver("course.changed", intent -> onCourseChanged(intent));
    }

    private void onCourseSelectCancelled(Intent intent) {
        if (cardPresenter != null) {
            cardPresenter.setCourseCollapse(true);
        }
    }

    private void onCourseChanged(Intent intent) {
        if (cardPresenter != null) {
            cardPresenter.setCourseCollapse(true);
        }
    }

    @Override
    public boolean isIgnored() {
        return true;
    }
}
