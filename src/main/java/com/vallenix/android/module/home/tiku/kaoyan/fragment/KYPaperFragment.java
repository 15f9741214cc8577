/*
 * Shows the papers of one card as a vertical list, where each row gives the title, a status line
 * and a tap target that opens the paper. newInstance stores the Card in the arguments under the
 * Card class name, and onActivityCreated reads it back with that same key. onActivityCreated then
 * builds the adapter and hands the card to showPapers, which passes the paper list and a click
 * callback to PaperAdapter. PaperAdapter keeps its own copy of the list and binds each row through
 * PaperViewHolder2. A tap goes back through onPaperSelected to openPaper, which launches the paper
 * and records an event with the quiz name.
 */
package com.vallenix.android.module.home.tiku.kaoyan.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.data.paper.KYPaper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import unnamed.CenteredImageSpan;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.PaperLauncher;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

public class KYPaperFragment extends FbFragment {
    /**
     * Created in onActivityCreated, so showPapers must not be called before that point.
     */
    private PaperAdapter adapter;

    public static KYPaperFragment newInstance(Card card) {
        KYPaperFragment fragment = new KYPaperFragment();
        Bundle args = new Bundle();
        args.putParcelable(Card.class.getName(), card);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kyhome_tab_card_container_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new PaperAdapter();
        // requireNonNull fails fast if the content view from createContentView has not been
        // created yet.
        RecyclerView recyclerView = Objects.requireNonNull(getView()).findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Turns off nested scrolling for this list.
        recyclerView.setNestedScrollingEnabled(false);
        // A missing argument bundle throws here.
        showPapers(Objects.requireNonNull(getArguments()).getParcelable(Card.class.getName()));
    }

    public void showPapers(final Card card) {
        // A null card throws at once. A null or empty paperList gives an empty list, so the
        // adapter never receives null.
        adapter.setPapers(CollectionUtils2.isEmpty(Objects.requireNonNull(card).paperList)
                        ? new ArrayList<>()
                        : card.paperList,
                paper -> onPaperSelected(card, paper));
    }

    private void onPaperSelected(Card card, KYPaper paper) {
        // Assumes favoriteQuiz and its course and quiz are set on the card. A missing one throws
        // only when the user taps a paper.
        openPaper(getFbActivity(), card.favoriteQuiz.getCourse().getId(), paper, card.favoriteQuiz.getQuiz());
    }

    private void openPaper(Activity activity, int tiCourseId, KYPaper paper, Quiz quiz) {
        PaperLauncher.launch(activity, paper, tiCourseId, 0);
        EventTracker.trackEvent(10015000L, "quiz", quiz.getName());
    }

    static class PaperViewHolder2 extends RecyclerView.ViewHolder {
        public PaperViewHolder2(ViewGroup container) {
            super(LayoutInflater.from(container.getContext()).inflate(R.layout.kyhome_tab_card_paper_item_view, container, false));
        }

        /**
         * All state is set again on each bind because RecyclerView reuses holders across
         * positions.
         */
        public void bind(final KYPaper paper, final ValueConsumer<KYPaper> listener, boolean isLastItem) {
            TextView paperTitleTv = itemView.findViewById(R.id.paper_title);
            paperTitleTv.setText("");
            new ViewBinder(itemView)
                    .setText(R.id.paper_view_num, buildStatusText(paper))
                    .setVisible(R.id.divider, !isLastItem)
                    .setOnClickListener(R.id.paper_container, view -> acceptPaperClick(listener, paper, view));
            paperTitleTv.setText(buildTitle(paper));
        }

        static private void acceptPaperClick(ValueConsumer<KYPaper> listener, KYPaper paper, View view) {
            listener.accept(paper);
            // Records the click for analytics after the listener has run.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * A paper with no exercise counts as finished zero times.
         */
        private String buildStatusText(final KYPaper paper) {
            int finishCount = paper.getExercise() == null
                    ? 0
                    : paper.getExercise().getFinishCount();
            // Correctable papers show the study count, the difficulty to one decimal and either
            // the finish count or a not-finished label. For example, 120, 3.46 and 2 give 120, 3.5
            // and a count of 2. Other papers show only the view count. The default Locale decides
            // how the digits are written.
            if (paper.getStatus() == KYPaper.STATUS_CORRECT_ABLE) {
                return String.format(Locale.getDefault(), "%d人已学习，难度%.1f，%s",
                        paper.getPaperMeta().getExerciseCount(),
                        paper.getPaperMeta().getDifficulty(),
                        finishCount > 0
                                ? String.format(Locale.getDefault(), "完成%d次", finishCount)
                                : "未完成");
            } else {
                return String.format(Locale.getDefault(), "仅查看，%d人已学习", paper.getPaperMeta().getViewCount());
            }
        }

        private SpannableStringBuilder buildTitle(final KYPaper paper) {
            // A single space is added first and the image span covers just that character, range 0
            // to 1. The prefix icon then draws in place of the space, before the name.
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(" ");
            Drawable drawable = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.home_pager_title_prefix, null);
            // Bounds must be set, or the span would draw the drawable at zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableString.setSpan(new CenteredImageSpan(drawable), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.append(paper.getName());
            return spannableString;
        }
    }

    static class PaperAdapter extends RecyclerView.Adapter {
        /**
         * Final and owned by the adapter. setPapers replaces its contents instead of keeping the
         * caller's list.
         */
        private final List<KYPaper> papers;
        private ValueConsumer<KYPaper> paperClickListener;

        private PaperAdapter() {
            this.papers = new ArrayList<>();
        }

        public void setPapers(List<KYPaper> papers, ValueConsumer<KYPaper> clickListener) {
            this.papers.clear();
            this.papers.addAll(papers);
            paperClickListener = clickListener;
            // Redraws every row, since the whole list may have changed.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            return new PaperViewHolder2(container);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With three papers, only position 2 counts as last, so its divider is hidden.
            boolean isLastItem = position == papers.size() - 1;
            ((PaperViewHolder2) holder).bind(papers.get(position), paperClickListener, isLastItem);
        }

        @Override
        public int getItemCount() {
            return papers.size();
        }
    }
}
