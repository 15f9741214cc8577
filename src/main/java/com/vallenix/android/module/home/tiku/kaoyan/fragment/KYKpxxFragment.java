/*
 * Lists a card's recite books and opens a card-list page for the tapped book. newInstance stores
 * the Card in the arguments, and onActivityCreated sets up the list and calls bindCard. bindCard
 * gives BookAdapter the books and a click callback, and BookAdapter passes both to each
 * BookViewHolder. A tap routes to the current course's card list with the book's sort index.
 */
package com.vallenix.android.module.home.tiku.kaoyan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.kaoyan.kpxx.data.HomeReciteBookBean;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import unnamed.CollectionUtils2;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

public class KYKpxxFragment extends FbFragment {
    /**
     * Created in onActivityCreated; bindCard calls setData on it, so it must exist first.
     */
    private BookAdapter adapter;


    public static KYKpxxFragment newInstance(Card card) {
        Bundle args = new Bundle();
        args.putParcelable(Card.class.getName(), card);
        KYKpxxFragment fragment = new KYKpxxFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kyhome_tab_card_container_view, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new BookAdapter();
        RecyclerView rv = Objects.requireNonNull(getView()).findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);

        // Read back with the Card class name, the same key newInstance used.
        Card card = Objects.requireNonNull(getArguments()).getParcelable(Card.class.getName());
        bindCard(card);
    }

    public void bindCard(Card card) {
        // A null card throws here. A null or empty book list becomes an empty list so that
        // setData's addAll never receives null.
        List<HomeReciteBookBean> list = CollectionUtils2.isEmpty(Objects.requireNonNull(card).homeReciteBookList) ? new ArrayList<>() : card.homeReciteBookList;
        adapter.setData(list, book -> openBook(card, book));
    }

    private void openBook(Card card, HomeReciteBookBean book) {
        // For current course prefix "abc" the route is "/abc/kpxx/cardlist", and the book's sort
        // index is passed as "sortIndex".
        String url = String.format("/%s/kpxx/cardlist", card.getCurrentCoursePrefix());
        // The route is opened from the hosting activity, not from the fragment.
        Router.getInstance().open(getFbActivity(), new RouteRequest.Builder()
                .setUrl(url)
                .putParam("sortIndex", book.getSort())
                .build());
    }

    /**
     * Extends the raw adapter type, so onBindViewHolder casts to BookViewHolder, which createItem
     * always returns.
     */
    static class BookAdapter extends RecyclerView.Adapter {
        private final List<HomeReciteBookBean> books = new ArrayList<>();
        private ValueConsumer<HomeReciteBookBean> bookClickListener;

        private BookAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BookViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        /**
         * Copies the given books into the adapter's own list, swaps the click listener and redraws
         * every row.
         */
        public void setData(List<HomeReciteBookBean> books, ValueConsumer<HomeReciteBookBean> bookClickListener) {
            this.books.clear();
            this.books.addAll(books);
            this.bookClickListener = bookClickListener;
            notifyDataSetChanged();
        }

        public BookViewHolder createItem(@NonNull ViewGroup parent, int viewType) {
            return new BookViewHolder(parent);
        }

        public void bindItem(@NonNull BookViewHolder holder, int position) {
            // Only the final row hides its divider; with 4 books, position 3 is last.
            boolean isLast = position == books.size() - 1;
            holder.bind(books.get(position), bookClickListener, isLast);
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }

    static class BookViewHolder extends RecyclerView.ViewHolder {
        public BookViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kyhome_tab_card_kpxx_item_view, parent, false));
        }

        public void bind(HomeReciteBookBean book,
                         ValueConsumer<HomeReciteBookBean> bookClickListener,
                         boolean isLast) {
            new ViewBinder(itemView)
                    .setText(com.vallenix.android.module.home.R.id.title, book.getTitle())
                    .setImage(com.vallenix.android.ke.R.id.cover, book.getCoverUrl())
                    .setText(com.vallenix.android.ke.R.id.total, book.getBookCount() + "册")
                    .setText(R.id.study_person, formatReciteCount(book.getReciteCount()))
                    .setVisible(com.huawei.updatesdk.R.id.divider, !isLast)
                    .setClickListener(com.vallenix.android.module.home.R.id.container, v -> {
                        bookClickListener.accept(book);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
        }

        /**
         * Counts of 1000 and up are shown in thousands with one decimal place, followed by the
         * people suffix. For example, 1234 gives "1.2k人" and 1000 gives "1.0k人". Below that the
         * raw count is used, so 999 gives "999人". Locale.CHINA keeps the decimal point as ".".
         */
        private String formatReciteCount(int count) {
            String text;
            if (count >= 1000) {
                text = String.format(Locale.CHINA, "%.1fk人", count * 1.0 / 1000);
            } else {
                text = count + "人";
            }
            return text;
        }
    }
}
