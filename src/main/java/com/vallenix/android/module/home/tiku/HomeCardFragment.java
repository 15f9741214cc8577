/*
 * Shows one home-page card as a pinned-section tree list, with a footer, public-lecture rows and a
 * tab card view. onActivityCreated reads the Card from the fragment arguments and builds the
 * presenter, card adapter, tree adapter, lecture helper, tab view and footer. bindCard later
 * pushes a loaded card into all of them. A visibility flag, set in onVisible and cleared in
 * onInvisible, decides whether the guide and the advert dialog are shown. Course-changed and
 * course-select-cancel broadcasts both force the tree adapter to refresh.
 */
package com.vallenix.android.module.home.tiku;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.dialog.AdvertDialogInfo;
import com.vallenix.android.module.home.tiku.flag.FlagApi;
import com.vallenix.android.module.home.tiku.flag.FlagItem;
import com.vallenix.android.module.home.tiku.kaoyan.KYHomeTabCardView;
import com.vallenix.android.module.kaoyan.home.tiku.lecture.PublicLecture;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.treeview.PinnedSectionTreeViewList;

import java.util.HashMap;

import unnamed.AddGuideHelper;
import unnamed.AdvertCondition;
import unnamed.AdvertDialogManager;
import unnamed.AdvertPolicy;
import unnamed.ActivityContainer;
import unnamed.BroadcastRegistry;
import unnamed.CardAdapter;
import unnamed.CardAdapterFactory;
import unnamed.CardFooterHolder;
import unnamed.CardListPresenter;
import unnamed.CardPopupHelper;
import unnamed.CardTreeAdapter;
import unnamed.ClickTracker;
import unnamed.DisposableTask;
import unnamed.EventLogger;
import unnamed.GuideView;
import unnamed.HomeTabContract;
import unnamed.LectureMaterial;
import unnamed.LectureMaterialHelper;
import unnamed.LectureRouter;
import unnamed.LocalBroadcastHelper;
import unnamed.MenuActionHandler;
import unnamed.MenuItemClickListener;
import unnamed.PublicLectureViewHelper;
import unnamed.ViewCompatHelper;
import unnamed.VisibilityAware;

public class HomeCardFragment extends BaseFragment implements ActivityContainer, VisibilityAware {
    private MenuActionHandler menuActionHandler = new MenuActionHandler();
    private CardTreeAdapter cardTreeAdapter;

    @BindView(R.id.ti_home_tree_view)
    PinnedSectionTreeViewList treeView;
    private CardAdapter cardAdapter;
    private CardFooterHolder footerHolder;
    /**
     * Holds the subscription of the latest advert dialog request, so that a later bind or
     * onInvisible can dispose of it.
     */
    private DisposableTask advertDisposable;
    private CardListPresenter listPresenter;
    private PublicLectureViewHelper lectureViewHelper;
    private KYHomeTabCardView tabCardView;

    /**
     * This is true from onResume or onVisible until onInvisible. bindCard shows the guide and
     * adverts only while it is true.
     */
    boolean visible = false;

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.home_card_fragment, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Lets the tree list take part in nested scrolling with its parent.
        ViewCompatHelper.setNestedScrollingEnabled(treeView, true);
        // The arguments must hold a Card under the Card class name. A fragment created without an
        // arguments bundle throws NullPointerException here.
        final Card card = (Card) getArguments().getParcelable(Card.class.getName());
        // Runs the menu action, updates the item's menu state with false, then sends a "home.nav"
        // click event that carries the item name as "icon".
        final MenuItemClickListener menuListener = (view, menuItem, card1) -> {
            menuActionHandler.handleClick(getFbActivity(), menuItem, card1);
            menuActionHandler.updateMenuState(card1, menuItem, false);

            HashMap<String, Object> extra = new HashMap<>();
            extra.put("icon", menuItem.name);
            ClickTracker.getInstance().trackClick(view, "home.nav", extra);
        };
        // The parent fragment must implement HomeTabContract.Host, otherwise this cast throws
        // ClassCastException.
        listPresenter = new CardListPresenter(getFbActivity(), (HomeTabContract.Host) getParentFragment(), treeView);
        // The callback ignores needRefresh. It always updates the presenter and shows a popup for
        // the Card read from the arguments, not for a card passed to bindCard later.
        cardAdapter = CardAdapterFactory.create(getFbActivity(), card, treeView, needRefresh -> {
            listPresenter.update(card);
            new CardPopupHelper(getFbActivity(), null).show(card);
        });
        // cardTreeAdapter is assigned near the end of setup. bindCard, onCourseChanged and
        // onCourseSelectCancelled test it for null to tell whether setup has run.
        cardTreeAdapter = new CardTreeAdapter(this, cardAdapter, treeView, menuListener);

        lectureViewHelper = new PublicLectureViewHelper(getActivity(), treeView);
        // Bundle.getInt returns 0 when "position" is absent.
        int position = getArguments().getInt("position");
        tabCardView = new KYHomeTabCardView(getFbActivity(), position, treeView);
        footerHolder = new CardFooterHolder(getFbActivity());
        treeView.addFooterView(footerHolder.getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Routes resume through onVisible, so the flag is set after every resume even when the
        // host never calls onVisible.
        onVisible();
    }

    @Override
    public void onVisible() {
        visible = true;
    }

    @Override
    public void onInvisible() {
        visible = false;
        // Closes any advert dialog request that is still pending and releases the presenter, so
        // nothing from this card keeps running while it is hidden.
        if (advertDisposable != null && !advertDisposable.isDisposed()) {
            advertDisposable.dispose();
        }
        if (listPresenter != null) {
            listPresenter.release();
        }
    }

    public void bindCard(final Card card, final AdvertCondition advertCondition, final AdvertPolicy advertPolicy) {
        // The whole block is skipped before onActivityCreated has run. The lecture helper and tab
        // view calls after the block run in every case.
        if (cardTreeAdapter != null) {
            cardTreeAdapter.setCard(card);
            hideLoading();
            refreshParentCard(card);
            footerHolder.bind(card.getCurrentCoursePrefix(), card.menuInfo);

            // While visible, the old advert request is disposed of and the guide is shown. An
            // advert request starts at once, and another starts when the guide is dismissed. Each
            // one replaces advertDisposable, so only the newest request can be disposed of later.
            if (visible) {
                if (advertDisposable != null && !advertDisposable.isDisposed()) {
                    advertDisposable.dispose();
                }

                AddGuideHelper.with(getActivity()).show(getActivity().findViewById(com.vallenix.android.module.home.R.id.add), new GuideView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        advertDisposable = AdvertDialogManager.getInstance().showDialog(HomeCardFragment.this, card.getCurrentCoursePrefix(), card.getQuizId(), info -> shouldShowAdvert(advertPolicy, card, advertCondition, info));
                    }
                });
                advertDisposable = AdvertDialogManager.getInstance().showDialog(HomeCardFragment.this, card.getCurrentCoursePrefix(), card.getQuizId(), info -> shouldShowAdvert(advertPolicy, card, advertCondition, info));
            }
            // Flag items are fetched for the course prefix on every bind, whether or not the
            // fragment is visible, and are set on the tree adapter for this card.
            FlagApi.get().getFlagItems(card.getCurrentCoursePrefix()).subscribe(new RspObserver<FlagItem.FlagItemRsp>(HomeCardFragment.this) {
                @Override
                public void onRspSuccess(@NonNull FlagItem.FlagItemRsp flagItemRsp) {
                    cardTreeAdapter.setFlagItems(card, flagItemRsp.getFlagItems());
                }
            });
        }
        lectureViewHelper.bind(card.publicLectures, view -> switchToLectureTab(view),
                lecture -> onLectureClicked(card, lecture),
                pair -> onLectureDataClicked(card, pair),
                isAdvertShown -> logAdvertShown(isAdvertShown));
        tabCardView.a(getFbActivity(), card);
    }

    /**
     * The advert policy is checked first, and the condition is consulted only if the policy
     * rejects. For example, policy false and condition true gives true. Both false gives false.
     */
    private static Boolean shouldShowAdvert(AdvertPolicy advertPolicy, Card card, AdvertCondition advertCondition, AdvertDialogInfo info) {
        if (advertPolicy.accept(card, info)) {
            return true;
        }
        return advertCondition.accept(card, info);
    }

    private static void switchToLectureTab(View view) {
        // Sends a local broadcast asking the home screen to switch to its "lecture" tab, then logs
        // the event.
        Intent intent = new Intent("home.tab.switch");
        intent.putExtra("home.tab", "lecture");
        LocalBroadcastHelper.getInstance().sendBroadcast(intent);
        EventLogger.log(10015012L, new Object[0]);
    }

    private void onLectureClicked(Card card, PublicLecture lecture) {
        // -1 is passed as the watched length when the lecture has no watch record.
        int watched = lecture.getEpisodeWatch() == null ? -1 : lecture.getEpisodeWatch().getWatchedLength();
        LectureRouter.openEpisode(getActivity(), card.getKeCoursetSetPrefix(), lecture.getId(), lecture.getBizType(), lecture.getLectureId(), watched);
        EventLogger.log(10015011L, new Object[0]);
    }

    private void onLectureDataClicked(Card card, Pair<PublicLecture, LectureMaterial> pair) {
        LectureMaterialHelper.open(getFbActivity(), card.getCurrentCoursePrefix(), pair.first, pair.second);
        EventLogger.log(10015010L, new Object[0]);
    }

    private static void logAdvertShown(final Boolean isAdvertShown) {
        EventLogger.log(10016001L, new Object[0]);
    }

    private void hideLoading() {
        // Returns early when the fragment has no view, for example after its view is destroyed.
        if (getView() == null) {
            return;
        }
        View loadingText = getView().findViewById(R.id.loading_text);
        loadingText.setVisibility(View.GONE);
        // Removes the retry listener that showRetryLoading may have installed.
        loadingText.setOnClickListener(null);
        getView().findViewById(R.id.loading_progress).setVisibility(View.GONE);
    }

    /**
     * Turns the loading text into a tappable retry prompt and hides the spinner with INVISIBLE, so
     * it keeps its layout space.
     */
    void showRetryLoading(final Runnable retry) {
        if (getView() == null) {
            return;
        }
        final TextView loadingText = (TextView) getView().findViewById(R.id.loading_text);
        loadingText.setVisibility(View.VISIBLE);
        final View loadingProgress = getView().findViewById(R.id.loading_progress);
        loadingText.setOnClickListener(view -> retryLoading(loadingProgress, loadingText, retry, view));
        loadingText.setText(com.vallenix.android.im.R.string.click_retry_network_request);
        loadingProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Brings the spinner back and changes the text to the loading message before running retry.
     * The click listener stays in place, so each further tap retries again until hideLoading
     * removes it.
     */
    private static void retryLoading(final View loadingProgress, final TextView loadingText, final Runnable retry, final View view) {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setText(com.vallenix.android.module.home.R.string.loading);
        retry.run();
    }

    private void refreshParentCard(Card updateCard) {
        // Only a parent of type KYTikuHomeFragment receives the updated card. Any other parent is
        // left alone.
        if (getParentFragment() instanceof KYTikuHomeFragment) {
            ((KYTikuHomeFragment) getParentFragment()).updateCard(updateCard);
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Both actions lead to cardTreeAdapter.refresh(true), and each does nothing before setup
        // has run.
        return super.createBroadcastRegistry()
                .addReceiver("home.course.select.cancel", intent -> onCourseSelectCancelled(intent))
                .addReceiver("course.changed", intent -> onCourseChanged(intent));
    }

    private void onCourseSelectCancelled(Intent intent) {
        if (cardTreeAdapter != null) {
            cardTreeAdapter.refresh(true);
        }
    }

    private void onCourseChanged(Intent intent) {
        if (cardTreeAdapter != null) {
            cardTreeAdapter.refresh(true);
        }
    }

    @Override
    public boolean shouldTrackVisibility() {
        return true;
    }
}
