/*
 * Shows the course's word books in a vertical list and turns a tap into a book choice, or into a
 * reset of the book's study data when it is finished. onCreate makes the status bar transparent
 * and light, then loadBookList fetches the books on the IO scheduler and builds the list on the
 * main thread. onBookClick sends finished books through a confirm dialog and resetStudyData before
 * they reach selectBook; all other books go straight to selectBook. selectBook sends the choice to
 * the server, then opens plan editing or the recite home and closes with RESULT_OK. Every request
 * and route uses tiCourse, while isFirst and isFromFinish only decide where a selection leads.
 */
package com.vallenix.android.module.kaoyan.reciteword.home;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.reciteword.data.WordBooksSummary;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Locale;

import unnamed.DimenUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.ReciteWordDialogs;
import unnamed.BookStatusHelper;
import unnamed.ReciteWordRouter;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class BookListActivity extends BaseActivity {

    /**
     * Read by selectBook: when true and the tapped book is the current one, the bookSelect request
     * is skipped and plan editing opens directly; it is also passed on to the plan editor.
     */
    @RequestParam
    private boolean isFirst;
    /**
     * Read only after a successful select of a book already being learned, where true opens the
     * recite home.
     */
    @RequestParam
    private boolean isFromFinish;
    /**
     * Chooses the API instance through createApi for every request, and is passed to each router
     * call.
     */
    @PathVariable
    private String tiCourse;

    @Override
    public int getLayoutId() {
        return R.layout.kaoyan_reciteword_book_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.transparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.lightStatusBar(getWindow());
        loadBookList();
    }


    /**
     * Called once, from the book list response; the data may be null, which the adapter shows as
     * an empty list.
     */
    private void showBooks(List<WordBooksSummary> books) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new BookAdapter(books, this::onBookClick));
        // Adds 20dp on both sides and 15dp below each card; the top is 15dp for adapter position 0
        // and 20dp otherwise, so two cards end up 15 + 20 = 35dp apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DimenUtils.dp(20);
                outRect.right = DimenUtils.dp(20);
                outRect.top = parent.getChildAdapterPosition(view) == 0 ? DimenUtils.dp(15) : DimenUtils.dp(20);
                outRect.bottom = DimenUtils.dp(15);
            }
        });
    }

    /**
     * A finished book must be reset before it can be chosen again, so it goes through the confirm
     * dialog first; any other book is selected at once.
     */
    private void onBookClick(WordBooksSummary book) {
        if (book.isFinished()) {
            ReciteWordDialogs.showConfirmDialog(getSelf(), getDialogManager(), confirmed -> onResetConfirmed(book, confirmed));
        } else {
            selectBook(book);
        }
    }

    private void onResetConfirmed(WordBooksSummary book, Boolean confirmed) {
        // Boolean.TRUE.equals treats a null answer the same as a refusal.
        if (Boolean.TRUE.equals(confirmed)) {
            resetStudyData(book);
        }
    }

    private void loadBookList() {
        // The progress dialog is dismissed in both onData and onError.
        getDialogManager().showProgress(this, null);
        KaoyanReciteWordApis.createApi(tiCourse)
                .bookList()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<List<WordBooksSummary>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<WordBooksSummary>> rsp) {
                        getDialogManager().dismissProgress();
                        showBooks(rsp.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getDialogManager().dismissProgress();
                        // A failed load closes the screen, because without books there is nothing
                        // to choose from.
                        finish();
                    }
                });
    }

    private void selectBook(WordBooksSummary book) {
        // Setup flow with a book that is already current: no server call and no progress dialog;
        // plan editing opens and this screen closes.
        if (isFirst && book.isCurLearning()) {
            ReciteWordRouter.openPlanEditDetailed(getSelf(), tiCourse, book.getWordbookId(),
                    book.getTitle(), book.getSubTitle(), book.getIcon(), book.getWordNum(),
                    book.getLearnedWordNum(), isFirst, 0);
            finish();
            return;
        }
        getDialogManager().showProgress(this, null);
        KaoyanReciteWordApis.createApi(tiCourse)
                .bookSelect(book.getWordbookId())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        getDialogManager().dismissProgress();
                        // The null check avoids unboxing a null Boolean; a null or false result
                        // counts as a failure.
                        if (rsp.getData() != null && rsp.getData()) {
                            // A book not yet being learned leads to plan editing; a book already
                            // being learned opens the recite home only when isFromFinish is set,
                            // and otherwise just returns.
                            if (!book.isLearning()) {
                                ReciteWordRouter.openPlanEditDetailed(getSelf(), tiCourse, book.getWordbookId(),
                                        book.getTitle(), book.getSubTitle(), book.getIcon(), book.getWordNum(),
                                        book.getLearnedWordNum(), isFirst, 0);
                            } else if (isFromFinish) {
                                ReciteWordRouter.openReciteHome(tiCourse);
                            }
                            // Set on every successful path, so the screen that started this one
                            // sees RESULT_OK whichever route was taken.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showShort("操作失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getDialogManager().dismissProgress();
                        ToastUtils.showShort(R.string.network_error);
                    }
                });

    }

    /**
     * This progress dialog is dismissed in onResetResult, and selectBook then shows its own.
     */
    private void resetStudyData(WordBooksSummary book) {
        getDialogManager().showProgress(this, null);
        BookStatusHelper.requestClearBookStatus(tiCourse, book.getWordbookId(), this,
                result -> onResetResult(book, result));
    }

    private void onResetResult(WordBooksSummary book, Boolean result) {
        getDialogManager().dismissProgress();
        // After a successful reset the book goes through selectBook under the same rules as an
        // unfinished book.
        if (result) {
            ToastUtils.showShort("已重置学习数据");
            selectBook(book);
        } else {
            ToastUtils.showShort(R.string.network_error);
        }
    }

    /**
     * Uses a single view type and finds each child view on every bind; clicks are passed to the
     * callback given by the activity.
     */
    static class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<WordBooksSummary> books;
        ValueConsumer<WordBooksSummary> onItemClick;

        BookAdapter(List<WordBooksSummary> books, ValueConsumer<WordBooksSummary> onItemClick) {
            this.books = books;
            this.onItemClick = onItemClick;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_reciteword_book_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WordBooksSummary book = books.get(position);
            ImageView cover = holder.itemView.findViewById(R.id.book_cover);
            ImageLoader.with(cover)
                    .load(book.getIcon())
                    .centerCrop()
                    .apply(new ImageOptions().transform(new RoundedCorners(DimenUtils.dp(5))))
                    .into(cover);
            // The count shows learned/total, for example 120/5500 词; the status label is visible
            // only for finished or current books.
            new ViewBinder(holder.itemView)
                    .setText(R.id.book_name, book.getTitle())
                    .setText(R.id.book_desc, book.getSubTitle())
                    .setText(R.id.book_word_num, String.format(Locale.getDefault(), "%d/%d 词",
                            book.getLearnedWordNum(), book.getWordNum()))
                    .setVisible(R.id.book_desc, true)
                    .setVisible(R.id.book_word_num, true)
                    .setVisible(R.id.book_status, book.isFinished() || book.isCurLearning());
            CheckedTextView bookStatus = holder.itemView.findViewById(R.id.book_status);
            // Checked only for finished books, whose label reads 重新学习; current books read 正在学习.
            bookStatus.setChecked(book.isFinished());
            bookStatus.setText(book.isFinished() ? "重新学习" : "正在学习");
            // The listener is set again on every bind, so a recycled row reports the book at its
            // current position.
            holder.itemView.setOnClickListener(v -> onItemClicked(book, v));
        }

        private void onItemClicked(WordBooksSummary book, View view) {
            // The click callback runs before the analytics tracking call.
            onItemClick.accept(book);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public int getItemCount() {
            // A null list is shown as zero rows instead of being dereferenced.
            return books == null ? 0 : books.size();
        }
    }
}
