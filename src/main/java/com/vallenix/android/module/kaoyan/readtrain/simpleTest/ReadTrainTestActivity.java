/*
 * Shows the cards of one reading-training task, fetched by the router-injected course and task id.
 * Tapping a card's item or its button opens the question screen with request code 2021. When that
 * screen returns RESULT_OK, the task is fetched again so the card statuses and counts refresh.
 * After each load, the report button is rebound to open the report card named by the latest task
 * detail. Each card tap, report tap and successful load is also logged through the event tracker.
 */
package com.vallenix.android.module.kaoyan.readtrain.simpleTest;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.module.kaoyan.readtrain.ReadTrainApis;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainCard;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainTaskDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ReadTrainRouter;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import unnamed.ViewUtils;
import unnamed.WindowUtils;

public class ReadTrainTestActivity extends BaseActivity {

    /**
     * tiCourse and taskId are injected from the route path and used for every API call and every
     * screen this one opens.
     */
    @PathVariable
    private String tiCourse;
    @PathVariable
    private int taskId;

    private CardAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_readtrain_test_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.immersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarTextDark(getWindow());
        initRecyclerView();
        loadTask();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2021 is the request code passed by startCard and startCardAgain. The question screen
        // sets RESULT_OK on its last step or in again mode, and that is what triggers the reload
        // here.
        if (requestCode == 2021 && resultCode == RESULT_OK) {
            loadTask();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The first card gets a 15dp top margin. Every later card gets -10dp, so it
                // overlaps the card above by 10dp.
                outRect.top = DensityUtils2.dp2px(position == 0 ? 15 : -10);
            }
        });
        // The first callback opens a card normally, with the again flag false. The second reopens
        // a finished card for practice, with the flag true.
        adapter = new CardAdapter(cardDeal -> startCard(cardDeal), cardDeal -> startCardAgain(cardDeal));
        recyclerView.setAdapter(adapter);
    }

    private void startCard(ReadTrainCard card) {
        EventTracker.logEvent(70010513L, new Object[0]);
        ReadTrainRouter.openTestQuestion(getSelf(), tiCourse, taskId, card.getCardId(), false, 2021);
    }

    private void startCardAgain(ReadTrainCard card) {
        EventTracker.logEvent(70010514L, new Object[0]);
        ReadTrainRouter.openTestQuestion(getSelf(), tiCourse, taskId, card.getCardId(), true, 2021);
    }

    private void onTaskLoaded(ReadTrainTaskDetail readTrainTaskDetail) {
        // A null payload leaves both the list and the report button as they were.
        if (readTrainTaskDetail == null) {
            return;
        }
        EventTracker.logEvent(70010507L, new Object[0]);
        adapter.setCards(readTrainTaskDetail.getCards());
        // The report listener is set only after a successful load. Each reload replaces it so that
        // it captures the newest task detail.
        findViewById(R.id.report_btn).setOnClickListener(v -> onReportClick(readTrainTaskDetail, v));
    }

    private void onReportClick(ReadTrainTaskDetail taskDetail, View view) {
        ReadTrainRouter.openTestReport(this, tiCourse, taskDetail.getReportCardId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void loadTask() {
        // The progress dialog is dismissed on both the data path and the error path.
        getDialogManager().showProgress(this, null);
        ReadTrainApis.create(tiCourse).getTask(taskId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ReadTrainTaskDetail>>() {
                    @Override
                    public void onData(BaseRsp<ReadTrainTaskDetail> rsp) {
                        getDialogManager().dismissProgress();
                        onTaskLoaded(rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                    }
                });
    }

    /**
     * Binds ReadTrainCard items to inflated item views. Taps go through the two callbacks given at
     * construction; either callback may be null, and a null callback makes that tap do nothing.
     */
    static class CardAdapter extends RecyclerView.Adapter {

        /**
         * The list starts empty rather than null. setCards may still store null, which
         * getItemCount handles.
         */
        private List<? extends ReadTrainCard> cards = new ArrayList<>();

        private ValueConsumer<ReadTrainCard> startListener;
        private ValueConsumer<ReadTrainCard> redoListener;

        CardAdapter(ValueConsumer<ReadTrainCard> startListener, ValueConsumer<ReadTrainCard> redoListener) {
            this.startListener = startListener;
            this.redoListener = redoListener;
        }

        public void setCards(List<? extends ReadTrainCard> cards) {
            this.cards = cards;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ViewUtils.inflateView(parent, R.layout.kaoyan_readtrain_test_item, false);
            // The holder is a plain anonymous subclass; views are found again on each bind through
            // ViewBinder.
            return new RecyclerView.ViewHolder(view) {

            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ReadTrainCard card = cards.get(position);
            // STATUS_OPEN_PASSED: card finished
            boolean complete = card.getStatus() == ReadTrainCard.STATUS_OPEN_PASSED;
            SpanUtils descBuilder = new SpanUtils();
            // The description always shows how many people finished the card. A completed card
            // also gets a 15dp space and the user's own finish count; for example, 120 people and
            // 3 finishes reads "120人完成", a space, then "完成3次".
            descBuilder.append(String.format("%d人完成", card.getFinishedPeopleCnt()));
            if (complete) {
                descBuilder
                        .appendSpace(DensityUtils2.dp2px(15))
                        .append(String.format("完成%s次", card.getFinishedTimes()));
            }
            new ViewBinder(holder.itemView)
                    .setText(R.id.title, card.getCardTitle())
                    .setText(R.id.desc, descBuilder.create())
                    .setText(R.id.exercise_btn, complete ? "重新练习" : "去完成")
                    .setTextColor(R.id.exercise_btn, complete ? 0xFF636E92 : 0xFFFF6948);
            // Tapping the item body always goes through the start callback, even for a completed
            // card; only the button offers redo.
            holder.itemView.setOnClickListener(v -> handleCardClick(card, v));
            holder.itemView.findViewById(R.id.exercise_btn).setOnClickListener(v -> handleExerciseClick(card, v));
        }

        private void handleCardClick(ReadTrainCard card, View view) {
            if (startListener != null) {
                startListener.accept(card);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void handleExerciseClick(ReadTrainCard card, View view) {
            // A completed card's button goes through the redo callback and any other status goes
            // through the start callback. The button's label and colour were chosen from the same
            // status check during binding.
            if (card.getStatus() == ReadTrainCard.STATUS_OPEN_PASSED && redoListener != null) {
                redoListener.accept(card);
            } else if (card.getStatus() != ReadTrainCard.STATUS_OPEN_PASSED && startListener != null) {
                startListener.accept(card);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils2.isEmpty(cards) ? 0 : cards.size();
        }

    }

}
