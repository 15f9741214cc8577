/*
 * Renders one page's card list in a RecyclerView, filled from the ReadTrainTaskRepo shared through
 * the host activity. Cards come from the repo's cache when it already holds the page; otherwise
 * they come from an asynchronous page load. refreshCard later replaces the whole list with the
 * repo's refreshed data. Each card row forwards practice and review clicks to the listeners the
 * fragment holds.
 */
package com.vallenix.android.module.kaoyan.readtrain.gongguExercise.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainCardDetail;

import java.util.ArrayList;
import java.util.List;

import unnamed.GongguSingleFragmentBinding;
import unnamed.ReadTrainCardViewHolder;
import unnamed.ReadTrainTaskRepo;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProviders;

/**
 * Shows the cards of one page. It is built through newInstance, and the page and click
 * listeners are held in fields. The page is also kept in the arguments so recreation restores it,
 * and a recreated fragment hands clicks to its ReadTrainGongguActivity.
 */
public class ReadTrainGongguSingleFragment extends FbFragment {

    private static final String ARG_PAGE = "page";

    private int page;
    /**
     * These defaults apply when the framework recreates the fragment through the no-argument
     * constructor. They need the host to be a ReadTrainGongguActivity, or the cast throws on
     * click.
     */
    private ValueConsumer<ReadTrainCardDetail> practiceListener = card -> ((ReadTrainGongguActivity) getActivity()).onPracticeClick(card);
    private ValueConsumer<ReadTrainCardDetail> reviewListener = card -> ((ReadTrainGongguActivity) getActivity()).onReviewClick(card);
    private CardAdapter adapter;
    private GongguSingleFragmentBinding binding;
    private ReadTrainTaskRepo taskRepo;

    public ReadTrainGongguSingleFragment() {
    }

    /**
     * Used only by newInstance; the listeners given here replace the field defaults.
     */
    private ReadTrainGongguSingleFragment(int page,
                                          ValueConsumer<ReadTrainCardDetail> practiceListener,
                                          ValueConsumer<ReadTrainCardDetail> reviewListener) {
        this.page = page;
        this.practiceListener = practiceListener;
        this.reviewListener = reviewListener;
    }

    public static ReadTrainGongguSingleFragment newInstance(int page,
                                                            ValueConsumer<ReadTrainCardDetail> practiceListener,
                                                            ValueConsumer<ReadTrainCardDetail> reviewListener) {
        ReadTrainGongguSingleFragment fragment =
                new ReadTrainGongguSingleFragment(page, practiceListener, reviewListener);
        Bundle args = new Bundle();
        // Storing the page in the arguments as well as in the field lets onActivityCreated recover
        // it after recreation, when the constructor-set fields are gone.
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GongguSingleFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // The field value is the fallback, so a fragment without a stored page keeps what its
            // constructor set, or 0.
            page = getArguments().getInt(ARG_PAGE, page);
        }

        adapter = new CardAdapter();
        binding.exerciseContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.exerciseContainer.setAdapter(adapter);

        // Scoped to the activity, so this is the repo the activity created with its course and
        // task id.
        taskRepo = ViewModelProviders.of(getFbActivity()).get(ReadTrainTaskRepo.class);
        // A cached page is shown at once; otherwise the adapter stays empty until loadPageCards
        // calls back.
        if (taskRepo.hasCards(page)) {
            adapter.setCards(taskRepo.getCards2(page));
        } else {
            taskRepo.loadPageCards(page, cardDetails -> adapter.setCards(cardDetails));
        }
    }

    public void refreshCard(int year, int cardId) {
        // The list passed to the callback replaces every row of the adapter, not only the changed
        // card.
        taskRepo.refreshCard(year, cardId, value -> adapter.setCards(value));
    }

    class CardAdapter extends RecyclerView.Adapter<ReadTrainCardViewHolder> {

        private final List<ReadTrainCardDetail> cards = new ArrayList<>();

        @Override
        public ReadTrainCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCard(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ReadTrainCardViewHolder holder, int position) {
            bindCard(holder, position);
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        /**
         * Copies the given list into the adapter's own list, so later changes to the caller's list
         * do not alter the rows. An empty list clears them.
         */
        public void setCards(List<ReadTrainCardDetail> cards) {
            this.cards.clear();
            this.cards.addAll(cards);
            notifyDataSetChanged();
        }

        public ReadTrainCardViewHolder createCard(ViewGroup parent, int viewType) {
            return ReadTrainCardViewHolder.create(parent);
        }

        public void bindCard(ReadTrainCardViewHolder holder, int position) {
            holder.bind(cards.get(position), practiceListener, reviewListener);
        }
    }
}
