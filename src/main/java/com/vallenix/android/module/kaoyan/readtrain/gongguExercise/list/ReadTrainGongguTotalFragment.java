/*
 * Shows every card of the task in one paged list under a progress bar of finished against total
 * cards. A LoadListController bound to the activity-scoped ReadTrainTaskRepo drives the list, with
 * the repo supplying pages to a CardPagingAdapter. The progress bar comes from the task detail,
 * either the one passed to newInstance or one fetched from the repo. When a card changes,
 * refreshCards reloads the task for the progress bar and the single card for its row. The repo's
 * destroy listener also triggers a fresh task load.
 */
package com.vallenix.android.module.kaoyan.readtrain.gongguExercise.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainCardDetail;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainTaskDetail;

import java.util.ArrayList;

import unnamed.DimenUtils;
import unnamed.GongguTotalBinding;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PagingResult;
import unnamed.ReadTrainCardViewHolder;
import unnamed.ReadTrainTaskRepo;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProviders;

public class ReadTrainGongguTotalFragment extends FbFragment {

    private ValueConsumer<ReadTrainCardDetail> practiceListener = card -> ((ReadTrainGongguActivity) getActivity()).onPracticeClick(card);
    private ValueConsumer<ReadTrainCardDetail> reviewListener = card -> ((ReadTrainGongguActivity) getActivity()).onReviewClick(card);
    /**
     * Owns the list views. createContentView must call initViews before onActivityCreated binds
     * the repo and adapter.
     */
    private final LoadListController<ReadTrainCardDetail, Integer, ReadTrainCardViewHolder> loadListController
            = new LoadListController<>();
    private GongguTotalBinding binding;
    private ReadTrainTaskRepo taskRepo;
    private ReadTrainTaskDetail taskDetail;
    private CardPagingAdapter adapter;

    public ReadTrainGongguTotalFragment() {
    }

    /**
     * Only newInstance uses this. Unlike the single-page fragment, no arguments are stored, so a
     * recreated fragment starts with a null taskDetail and the default listeners.
     */
    private ReadTrainGongguTotalFragment(ReadTrainTaskDetail taskDetail,
                                         ValueConsumer<ReadTrainCardDetail> practiceListener,
                                         ValueConsumer<ReadTrainCardDetail> reviewListener) {
        this.taskDetail = taskDetail;
        this.practiceListener = practiceListener;
        this.reviewListener = reviewListener;
    }

    public static ReadTrainGongguTotalFragment newInstance(ReadTrainTaskDetail taskDetail,
                                                           ValueConsumer<ReadTrainCardDetail> practiceListener,
                                                           ValueConsumer<ReadTrainCardDetail> reviewListener) {
        return new ReadTrainGongguTotalFragment(taskDetail, practiceListener, reviewListener);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GongguTotalBinding.inflate(inflater, container, false);
        loadListController.initViews(binding.container);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init recyclerView
        taskRepo = ViewModelProviders.of(getFbActivity()).get(ReadTrainTaskRepo.class);
        // The first draw uses the taskDetail passed to newInstance, before the repo has been
        // fetched. A fragment the framework recreated has none, so it loads the task instead.
        if (taskDetail != null) {
            refreshProgress();
        } else {
            onRefreshSignal(null);
        }
        // Whenever the repo invokes this listener, the task is fetched again and the progress bar
        // is redrawn.
        taskRepo.setDestroyListener(this::onRefreshSignal);
        // The adapter's load-more callback is the repo's setAutoRefresh.
        adapter = new CardPagingAdapter(taskRepo::setAutoRefresh);
        loadListController.bindData(this, taskRepo, adapter, true);
    }

    /**
     * The Void argument is ignored; the signature matches the destroy listener so that this method
     * can be passed as one.
     */
    private void onRefreshSignal(Void v) {
        taskRepo.loadTask(false, this::onTaskLoaded);
    }

    private void onTaskLoaded(ReadTrainTaskDetail taskDetail) {
        this.taskDetail = taskDetail;
        refreshProgress();
    }

    /**
     * Needs taskDetail to be set. With 4 of 10 cards finished, the bar gets max 10 and progress 4.
     * The label then reads 4/10, with the 4 at 16 dp and the /10 at 13 dp, each in its own colour.
     */
    private void refreshProgress() {
        binding.process.processBar.setMax(taskDetail.getTotalCardCnt());
        binding.process.processBar.setProgress(taskDetail.getFinishCardCnt());
        CharSequence spannableString = new SpanUtils()
                .append(String.valueOf(taskDetail.getFinishCardCnt()))
                .setFontSize(DimenUtils.dpToPx(16))
                .setForegroundColor(0xFF636E92)
                .append("/" + taskDetail.getTotalCardCnt())
                .setFontSize(DimenUtils.dpToPx(13))
                .setForegroundColor(0xFF868EA8)
                .create();
        binding.process.processRate.setText(spannableString);
    }

    /**
     * Starts two requests together. The task reload updates the progress bar and the card load
     * replaces that card's row, and each applies its own result whenever it arrives.
     */
    public void refreshCards(int cardId) {
        taskRepo.loadTask(false, this::applyTaskDetail);
        taskRepo.loadCard(cardId, data -> onCardLoaded(cardId, data));
    }

    private void applyTaskDetail(ReadTrainTaskDetail taskDetail) {
        this.taskDetail = taskDetail;
        refreshProgress();
    }

    private void onCardLoaded(int cardId, ReadTrainCardDetail card) {
        adapter.replaceCard(cardId, card);
    }

    class CardPagingAdapter extends PagingAdapter<ReadTrainCardDetail, ReadTrainCardViewHolder> {

        /**
         * Kept from the last setResult so replaceCard can rebuild the list, which means
         * replaceCard needs a result set first.
         */
        PagingResult<ReadTrainCardDetail> result;

        public CardPagingAdapter(LoadMoreCallback loadMoreCallback) {
            super(loadMoreCallback);
        }

        @Override
        public void setResult(PagingResult<ReadTrainCardDetail> result) {
            super.setResult(result);
            this.result = result;
        }

        @Override
        public ReadTrainCardViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return createCard(parent, viewType);
        }

        public void replaceCard(int cardId, ReadTrainCardDetail card) {
            // The new result carries the old items together with two fresh empty lists.
            PagingResult<ReadTrainCardDetail> pagingResult = new PagingResult<>(
                result.items, new ArrayList<>(), new ArrayList<>());

            // Only the first card with the matching id is swapped in place, and the result is then
            // reapplied. If no card matches, nothing is reapplied. With ids 5, 8, 9 and cardId 8,
            // the new card goes in at index 1.
            for (int i = 0; i < pagingResult.items.size(); i++) {
                if (pagingResult.items.get(i).getCardId() == cardId) {
                    pagingResult.items.remove(i);
                    pagingResult.items.add(i, card);
                    setResult(pagingResult);
                    break;
                }
            }
        }

        @Override
        public void bindItem(ReadTrainCardViewHolder holder, int position) {
            bindCard(holder, position);
        }

        protected ReadTrainCardViewHolder createCard(ViewGroup parent, int viewType) {
            return ReadTrainCardViewHolder.create(parent);
        }

        protected void bindCard(ReadTrainCardViewHolder holder, int position) {
            // Items come through getItem, so rows follow the adapter's current result.
            holder.bind(getItem(position), practiceListener, reviewListener);
        }
    }
}
