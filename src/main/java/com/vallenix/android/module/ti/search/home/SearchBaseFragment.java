/*
 * Builds a paged list of questions whose loader is picked from the arguments: photo search when
 * fromPicture is set, keyword search otherwise, and search(query) runs the chosen one for the
 * course. Subclasses supply only each row's text through describe. The shared adapter adds the
 * source line and opens the solution when a row is tapped. withArguments must set the arguments
 * before the fragment is attached, because onActivityCreated reads all of them.
 */
package com.vallenix.android.module.ti.search.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.ti.R;
import com.vallenix.android.module.ti.model.Question;
import com.vallenix.android.module.ti.search.picSearchResult.PicSearchResultActivity;

import unnamed.ListLoader;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PicSearchPresenter;
import unnamed.QuestionSearchPresenter;
import unnamed.SearchRouter;

/**
 * The questions a course's search finds, a page at a time: by the photo at the query path when
 * fromPicture, else by the query as a keyword. A question opens its solution. On the photo result
 * screen each page's request id is handed to the screen, which sends it with a feedback.
 */
public abstract class SearchBaseFragment extends FbFragment {
    /**
     * These argument keys are shared by withArguments and onActivityCreated, so both must use the
     * same strings.
     */
    private static final String KEY_TI_COURSE = "ti_course";
    private static final String KEY_TYPE = "search_type";
    private static final String KEY_FROM_PICTURE = "from_picture";
    private static final String KEY_QUERY = "query";

    protected String tiCourse;
    /**
     * The loader is created in onActivityCreated, so search works only after that has run.
     */
    protected ListLoader<Question, Integer> searcher;
    private final LoadListController<Question, Integer, RecyclerView.ViewHolder> listHelper = new LoadListController<>();

    /**
     * Puts all four values in a new Bundle, which replaces any arguments the fragment had; query
     * may be null.
     */
    static <F extends SearchBaseFragment> F withArguments(F fragment, String tiCourse, int type, boolean fromPicture, String query) {
        Bundle args = new Bundle();
        args.putString(KEY_TI_COURSE, tiCourse);
        args.putInt(KEY_TYPE, type);
        args.putBoolean(KEY_FROM_PICTURE, fromPicture);
        args.putString(KEY_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // The list controller builds the view here, and its data is bound later in
        // onActivityCreated.
        return listHelper.createView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tiCourse = getArguments().getString(KEY_TI_COURSE);
        // A missing flag reads as false, which selects keyword search.
        searcher = getArguments().getBoolean(KEY_FROM_PICTURE) ? new PicSearchPresenter() : new QuestionSearchPresenter();
        // The loader's setAutoRefresh is passed to the adapter as its config.
        QuestionAdapter adapter = new QuestionAdapter(this, searcher::setAutoRefresh);
        adapter.setOnItemClickListener((a, view, position) ->
                SearchRouter.openSearchSolution(getActivity(), adapter.getItem(position)));
        // Each value this stream gives is handed to the host's setQuestionId, but only when the
        // host is PicSearchResultActivity; any other host ignores it.
        searcher.observeTotal().observe(this, requestId -> {
            if (getActivity() instanceof PicSearchResultActivity) {
                ((PicSearchResultActivity) getActivity()).setQuestionId(requestId);
            }
        });
        // The adapter is bound before the first search below, so that search's results reach it.
        listHelper.bindData(this, searcher, adapter, false);
        String query = getArguments().getString(KEY_QUERY);
        // A null or empty query skips the first search, which is the case for the fragments
        // SearchActivity creates.
        if (!TextUtils.isEmpty(query)) {
            search(query);
        }
    }

    /**
     * The query is the image path for photo search and the typed text for keyword search.
     */
    public void search(String query) {
        searcher.search(tiCourse, query);
    }

    /** The row's text for a found question. */
    protected abstract CharSequence describe(Question question);

    static class QuestionAdapter extends PagingAdapter<Question, RecyclerView.ViewHolder> {
        private final SearchBaseFragment fragment;

        QuestionAdapter(SearchBaseFragment fragment, AdapterConfig config) {
            super(config);
            this.fragment = fragment;
        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ti_search_question_item, parent, false)) {
            };
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, int position) {
            // The main text comes from the subclass through describe, while the source line is set
            // the same way for every subclass.
            Question question = getItem(position);
            ((android.widget.TextView) holder.itemView.findViewById(R.id.question_content)).setText(fragment.describe(question));
            ((android.widget.TextView) holder.itemView.findViewById(R.id.question_source)).setText(question.source);
        }
    }
}
