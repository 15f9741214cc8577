/*
 * Shows the reward history as a paged list and lets the user open and share each reward. The
 * activity hosts BonusFragment, which wires BonusLoader, BonusAdapter and BonusViewHolder into a
 * LoadListController. BonusLoader fetches pages by item offset. A tap goes through
 * onBonusSelected, which fetches a share URL if the Bonus has none and then opens the red-packet
 * dialog. Sharing from that dialog reports to the server, sets the Bonus's drawn flag and redraws
 * the list. The Bonus objects held by the adapter are changed in place, so later binds and taps
 * see the fetched URL and the new state.
 */
package com.vallenix.android.module.pk.quest.history;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.api.QuestApis;
import com.vallenix.android.module.pk.quest.home.QuestState;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ApiObserver2;
import unnamed.Callback2;
import unnamed.DensityUtils2;
import unnamed.EmptyStateController;
import unnamed.EventTracker;
import unnamed.LoadListController;
import unnamed.MainScheduler;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.QuestDialogs;
import unnamed.ResultCallback;
import unnamed.Router;
import unnamed.TimeTextFormatter;
import unnamed.ViewBinder;

public class QuestBonusActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public int getLayoutResId() {
        return R.layout.pk_container_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle("\u83b7\u5956\u8bb0\u5f55");

        // A new fragment is built and injected on every onCreate, but it is only added when there
        // is no saved state. After recreation the fragment manager restores its earlier instance,
        // and this one goes unused.
        BonusFragment bonusFragment = new BonusFragment();
        Router.getInstance().injectBundle(getIntent().getExtras(), bonusFragment);
        if (savedInstanceState == null) {
            // commitAllowingStateLoss does not throw if the state was already saved, but the add
            // can then be lost.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, bonusFragment, BonusFragment.class.getName())
                    .commitAllowingStateLoss();
        }

        EventTracker.logEvent(10013215L, new Object[0]);
    }

    /**
     * Pages through the bonus history using the item offset as the key, starting at 0.
     */
    static class BonusLoader extends PagingViewModel<Bonus, Integer> {
        private final String tiPrefix;

        private BonusLoader(String tiPrefix) {
            this.tiPrefix = tiPrefix;
        }

        @Override
        protected void loadPage(Integer cursor, int count, ResultCallback<Bonus> callback) {
            QuestApis.getInstance()
                    .getBonusHistory(tiPrefix, cursor, count)
                    .subscribe(new ApiObserver2<List<Bonus>>() {
                        @Override
                        public void onNext(List<Bonus> list) {
                            super.onNext(list);
                            callback.onSuccess(list);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            callback.onError(e);
                        }
                    });
        }

        @Override
        protected Integer initialKey() {
            return 0;
        }

        @Override
        protected Integer nextKey(Integer oldCursor, List<Bonus> bonuses) {
            // From offset 0, a page of 20 items makes the next request start at 20. A null page
            // leaves the key unchanged.
            return oldCursor + (bonuses != null ? bonuses.size() : 0);
        }
    }

    /**
     * The load-more callback goes to the base class, and the click callback is handed to every row
     * it binds.
     */
    static class BonusAdapter extends PagingAdapter<Bonus, BonusViewHolder> {
        private final Callback2<Bonus, Boolean> clickListener;

        public BonusAdapter(LoadMoreCallback loadMoreCallback,
                            Callback2<Bonus, Boolean> clickListener) {
            super(loadMoreCallback);
            this.clickListener = clickListener;
        }

        @Override
        protected BonusViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new BonusViewHolder(parent);
        }

        @Override
        protected void bindItem(BonusViewHolder holder, int position) {
            holder.bind(getItem(position), clickListener);
        }
    }

    static class BonusViewHolder extends RecyclerView.ViewHolder {

        public BonusViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.quest_bonus_item, parent, false));
        }

        /**
         * Rebinds everything the row shows, including the background, the enabled state and the
         * click listener, because the holder is recycled across items.
         */
        public void bind(final Bonus bonus, final Callback2<Bonus, Boolean> clickListener) {
            ViewBinder viewBinder = new ViewBinder(itemView);
            final boolean hasDraw = bonus.hasDraw();
            // The day is formatted with dots as separators. The subtitle shows the win count for
            // weekly refunds (type 2) and the rank for any other type.
            viewBinder.setText(R.id.title, TimeTextFormatter.formatDateNumber(bonus.getDay(), "."))
                    .setText(R.id.sub_title, bonus.getRefundType() == Bonus.REFUND_TYPE_WEEK ?
                            String.format("\u80dc\u5229%d\u573a", bonus.getWinCount()) :
                            String.format("\u8bd5\u70bc\u8425\u6311\u6218\u7b2c%d\u540d", bonus.getRank()))
                    .setText(R.id.money, TimeTextFormatter.formatDecimal(bonus.getRefundMoney()))
                    .setVisibility(R.id.got_bonus, hasDraw ? View.VISIBLE : View.GONE)
                    .setVisibility(R.id.not_got_bonus, hasDraw ? View.GONE : View.VISIBLE);
            // Sets the enabled state on every bind, so a recycled row never keeps the previous
            // item's state.
            viewBinder.getView(R.id.money).setEnabled(!hasDraw);
            // The listener is replaced on each bind so that a tap reports the bonus now shown, not
            // the first one bound to this holder.
            itemView.setOnClickListener(v -> {
                clickListener.apply(bonus);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Undrawn rows get the card background with the tint cleared, since a recycled row may
            // still carry the tint of a drawn one. Drawn rows keep their current background and
            // only get the fixed tint. Tint lists need API 21, so older devices are never tinted.
            if (!hasDraw) {
                itemView.setBackgroundResource(R.drawable.pk_bg_card);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemView.setBackgroundTintList(null);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemView.setBackgroundTintList(ColorStateList.valueOf(0xffecf0f5));
                }
            }
        }
    }

    public static class BonusFragment extends FbFragment {
        private BonusAdapter adapter;
        @PathVariable
        private String tiPrefix;
        @BindView(R.id.list_view)
        RecyclerView recyclerView;
        /**
         * createContentView builds its view before onActivityCreated binds data to it, which the
         * fragment lifecycle order guarantees.
         */
        private LoadListController<Bonus, Integer, BonusViewHolder> pager = new LoadListController<>();

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = pager.createView(inflater, container);
            // The listener drives the loading, empty and failed views of this content view.
            pager.setStateListener(createPullRefreshHelper(view));
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Injection must come before the loader is built, because BonusLoader copies tiPrefix
            // in its constructor.
            Router.getInstance().injectBundle(getArguments(), this);
            BonusLoader loader = new BonusLoader(tiPrefix);
            // Scrolling to the end calls the loader's setAutoRefresh, and row taps go to
            // onBonusClicked.
            adapter = new BonusAdapter(loader::setAutoRefresh, this::onBonusClicked);
            pager.bindData(this, loader, adapter);

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every row except the last gets a bottom offset of minus 15dp, so it overlaps
                    // the next one. With 5 items, positions 0 to 3 are pulled up and position 4
                    // keeps normal spacing.
                    int count = parent.getAdapter().getItemCount();
                    if (parent.getChildAdapterPosition(view) < count - 1) {
                        outRect.bottom = -DensityUtils2.dp2px(15.0F);
                    }
                }
            });
        }

        /**
         * Returns true after handling the tap, whatever the outcome of any request it starts.
         */
        private Boolean onBonusClicked(final Bonus bonus) {
            onBonusSelected(bonus);
            return true;
        }

        private void onBonusSelected(final Bonus bonus) {
            // With a share URL already present the dialog opens at once. Otherwise the URL is
            // fetched and stored on the Bonus, so the next tap on that row skips the request.
            if (!TextUtils.isEmpty(bonus.getShareUrl())) {
                showBonusDialog(bonus);
            } else {
                // The progress dialog is dismissed on success and on API errors. On an error no
                // dialog opens.
                getDialogManager().showProgress(getActivity(), null);
                QuestApis.getInstance()
                        .getQuestRefundReminder(tiPrefix, bonus.getRefundType(), bonus.getDay())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(new ApiObserver<QuestState.QuestRefundReminder>() {
                            @Override
                            public void onData(QuestState.QuestRefundReminder refundReminder) {
                                getDialogManager().dismissProgress();
                                bonus.setShareUrl(refundReminder.getShareUrl());
                                showBonusDialog(bonus);
                            }

                            @Override
                            public void onApiException(ApiException e) {
                                super.onApiException(e);
                                getDialogManager().dismissProgress();
                            }
                        });
            }
        }

        /**
         * The dialog's integer argument is not used, so every share action reports the same way.
         */
        private Boolean onShareAction(Bonus bonus, Integer drawShoutShare) {
            return reportShare2(bonus);
        }

        private void showBonusDialog(Bonus bonus) {
            Dialog dialog = QuestDialogs.createRedPacketDialog(getActivity(), getDialogManager(), bonus, integer -> onShareAction(bonus, integer));

            // For a reward already drawn, the dialog background is swapped. A null dialog, or one
            // with no bg image, is left unchanged.
            if (bonus.hasDraw() && dialog != null) {
                ImageView bg = dialog.findViewById(R.id.bg);
                if (bg == null) {
                    return;
                }
                bg.setImageResource(R.drawable.quest_red_packet_shared_bg);
            }
        }

        /**
         * Returns true as soon as the request is sent, before the server answers.
         */
        private boolean reportShare2(final Bonus bonus) {
            getDialogManager().showProgress(getActivity(), null);
            QuestApis.getInstance()
                    .reportShare(tiPrefix, bonus.getRefundType(), bonus.getDay())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserver<Boolean>(this) {
                        @Override
                        public void onData(Boolean aBoolean) {
                            getDialogManager().dismissProgress();
                            // A null answer counts as not drawn. The whole list is then redrawn so
                            // the row picks up its new look.
                            bonus.setHasDraw(aBoolean != null && aBoolean);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onApiException(ApiException e) {
                            super.onApiException(e);
                            getDialogManager().dismissProgress();
                        }
                    });
            return true;
        }

        /**
         * Ties the pull-refresh container, loading view and hint view to the list state, and gives
         * the empty state its hint text.
         */
        private EmptyStateController createPullRefreshHelper(View contentView) {
            return new EmptyStateController(
                    contentView.findViewById(R.id.pull_refresh_container),
                    contentView.findViewById(R.id.loading),
                    contentView.findViewById(R.id.hint)) {
                @Override
                public void showEmptyView(View empty) {
                    super.showEmptyView(empty);
                    ViewBinder viewBinder = new ViewBinder(empty);
                    viewBinder.setText(R.id.hint, "\u6682\u65e0\u83b7\u5956\u8bb0\u5f55\uff0c\u5feb\u53bb\u8bd5\u70bc\u8425\u53c2\u52a0\u6311\u6218\u5427");
                }

                @Override
                public void showFailedView(View failed) {
                    super.showFailedView(failed);
                    // 加载失败时显示与空状态相同的提示
                    showEmptyView(failed);
                }
            };
        }
    }
}
