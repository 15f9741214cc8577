/*
 * Shows the recite books of one subject as a vertical list that the user reorders by long-press
 * drag; tapping a book opens CardDetailActivity for it. onCreate must run initCardList,
 * loadCardBooks and initListeners in that order, because the adapter and the view model have to
 * exist before observers and the click listener are attached. While a drag is in progress, onMove
 * swaps adapter items and passes the visible id order to PreferenceUtils. When the row is
 * released, clearView sends the same order to the view model as a comma-separated string. Load and
 * sort results arrive through LiveData and mainly drive the progress dialog.
 */
package com.vallenix.android.module.zhaojiao.kpxx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.R2;
import com.vallenix.android.module.zhaojiao.kpxx.data.ReciteBookConfigBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.ReciteBookConfigListBean;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.zhaojiao.common.utils.Status;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import unnamed.ReciteBookViewModel;
import unnamed.PreferenceUtils;
import unnamed.OnItemClickListener;
import unnamed.Resource2;
import unnamed.StudyCardAdapter;
import unnamed.SwipeDragCallback;
import androidx.lifecycle.ViewModelProviders;

public class AllStudyCardsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that launch writes and loadCardBooks reads when the router left
     * cardSubjectId at 0.
     */
    public static String cardSubjectIdKey = "cardSubjectId";

    @BindView(R2.id.view_cards)
    RecyclerView viewCards;
    @BindView(R2.id.view_back_left)
    ImageView viewBackLeft;

    /**
     * Filled by the router when the screen is opened by path; a value of 0 means "not set" and
     * triggers the intent-extra fallback in loadCardBooks.
     */
    @PathVariable
    protected long cardSubjectId;

    private ReciteBookViewModel cardViewModel;
    private StudyCardAdapter cardAdapter;

    private SwipeDragCallback dragCallback;

    @Override
    public int getLayoutResId() {
        return R.layout.zjkpxx_all_study_cards_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created first because the load observer and initListeners both use
        // cardAdapter, and loadCardBooks creates cardViewModel, which initListeners observes.
        initCardList();
        loadCardBooks();
        initListeners();
    }

    private void initCardList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        viewCards.setLayoutManager(layoutManager);
        cardAdapter = new StudyCardAdapter(this);
        viewCards.setAdapter(cardAdapter);
        // ItemTouchHelper calls onMove once for each neighbour the dragged row passes and calls
        // clearView once when the row is dropped, so the local order is written on every step but
        // the server is called once per drag.
        dragCallback = new SwipeDragCallback(null) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Without a backing list there is nothing to swap; returning false tells
                // ItemTouchHelper that the move did not happen.
                if (cardAdapter.items == null) {
                    return false;
                }

                // Dragging a row from position 0 to 2 arrives as two calls, swap(0,1) then
                // swap(1,2), so the item moves one slot at a time and the rows between shift up.
                Collections.swap(cardAdapter.items, fromPosition, toPosition);
                cardAdapter.notifyItemMoved(fromPosition, toPosition);

                // keep the current book order locally
                List<Integer> bookIds = new ArrayList<>();
                // Entries without a reciteBook are skipped, so the stored id list can be shorter
                // than the adapter list.
                for (ReciteBookConfigBean bookBean: cardAdapter.items) {
                    if (bookBean.reciteBook != null) {
                        bookIds.add(bookBean.reciteBook.id);
                    }
                }
                PreferenceUtils.putValue("sp_name_zhaojiao", "sp_zj_key_card_book_list", bookIds);

                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                super.clearView(recyclerView, holder);
                // submit the new order as a comma-separated list of book ids
                StringBuilder builder = new StringBuilder();
                // Builds the id string in adapter order, for example ids 12, 5, 9 give "12,5,9";
                // the length check adds a comma only before the second and later ids.
                for (int i = 0; i < cardAdapter.items.size(); i++) {
                    ReciteBookConfigBean bookBean = cardAdapter.items.get(i);
                    if (bookBean.reciteBook == null) {
                        continue;
                    }
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(bookBean.reciteBook.id);
                }
                // The sort result is handled by the sortResultLiveData observer registered in
                // initListeners.
                cardViewModel.sortCards(cardSubjectId, builder.toString());
            }
        };
        // Reordering is done by long-press only; swipe is turned off so rows cannot be swiped
        // away.
        dragCallback.setLongPressDragEnabled(true);
        dragCallback.setSwipeEnabled(false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(viewCards);
    }

    private void loadCardBooks() {
        // The router value wins; the intent extra is read only when the path variable was not set,
        // and it also defaults to 0.
        if (cardSubjectId == 0) {
            cardSubjectId = getIntent().getLongExtra(cardSubjectIdKey, 0);
        }
        // Must be assigned before initListeners runs, which observes sortResultLiveData on it.
        cardViewModel = createViewModel();
        cardViewModel.loadReciteBooks(cardSubjectId);
        cardViewModel.reciteBooksLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object resource) {
                onReciteBooks((Resource2<ReciteBookConfigListBean>) resource);
            }

            public void onReciteBooks(Resource2<ReciteBookConfigListBean> resource) {
                if (resource.status == Status.Start) {
                    getDialogManager().showProgress(AllStudyCardsActivity.this, "");
                } else if (resource.status == Status.Error) {
                    getDialogManager().dismissProgress();
                } else if (resource.status == Status.Success) {
                    getDialogManager().dismissProgress();
                    // Success appends to the current items rather than replacing them; a null list
                    // adds nothing, but the list is still refreshed.
                    if (resource.data.reciteBookExts != null) {
                        cardAdapter.items.addAll(resource.data.reciteBookExts);
                    }
                    cardAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Protected factory, so a subclass can supply a different view model.
     */
    protected ReciteBookViewModel createViewModel() {
        return ViewModelProviders.of(this).get(ReciteBookViewModel.class);
    }

    protected void openBook(ReciteBookConfigBean bookConfig) {
        CardDetailActivity.launch(this, bookConfig.reciteBook.id);
    }

    private void initListeners() {
        viewBackLeft.setOnClickListener(this);
        // The adapter hands each row's data as an Object; it is cast to ReciteBookConfigBean and
        // opened by book id.
        cardAdapter.itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data, View view) {
                onCardClick(position, (ReciteBookConfigBean) data, view);
            }

            public void onCardClick(int index, ReciteBookConfigBean bookConfig, View title) {
                openBook(bookConfig);
            }
        };
        // Sort results only show or dismiss the progress dialog; the list is not reloaded after a
        // successful sort.
        cardViewModel.sortResultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object resource) {
                onSortResult((Resource2<JsonElement>) resource);
            }

            public void onSortResult(Resource2<JsonElement> resource) {
                if (resource.status == Status.Start) {
                    getDialogManager().showProgress(AllStudyCardsActivity.this, "排序中...");
                } else if (resource.status == Status.Error) {
                    getDialogManager().dismissProgress();
                } else if (resource.status == Status.Success) {
                    getDialogManager().dismissProgress();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_back_left) {
            finish();
        }
        // Every click is reported to the analytics helper, not only the back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static void launch(Context context, long cardSubjectId) {
        Intent intent = new Intent(context, AllStudyCardsActivity.class);
        intent.putExtra(cardSubjectIdKey, cardSubjectId);
        // CLEAR_TOP means that if this activity is already in the task, the activities above it
        // are closed instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
