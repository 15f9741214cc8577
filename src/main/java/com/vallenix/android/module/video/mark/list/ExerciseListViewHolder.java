/*
 * One page of the mark list: it shows a timeline of in-class exercises, or an empty message when
 * there are none. bind rebuilds the RecyclerView's layout manager, decorations and adapter on
 * every call and wires two click paths. Tapping a row hands the exercise's relative time to the
 * caller's ValueConsumer, and tapping the icon opens the exercise. Opening picks one of three
 * routes: the finished-exercise viewer, a direct open by question-bank exercise id, or a server
 * fetch of the exercise when it has no such id. Each path logs an event tagged live or replay.
 */
package com.vallenix.android.module.video.mark.list;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.ketang.apis.KeTangKeApi;
import com.vallenix.android.module.video.ketang.data.KeTangExercise;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContextUtils2;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.ExerciseHelper;
import unnamed.IoScheduler;
import unnamed.ListUtils;
import unnamed.MainScheduler;
import unnamed.TimeFormatter5;
import unnamed.TimelineDecoration;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

public class ExerciseListViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.empty)
    TextView emptyView;

    private boolean isLive;

    public ExerciseListViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateView(parent, R.layout.video_mark_list_pager_item_view, false));

        ButterKnife.bind(this, itemView);
    }

    /**
     * listener may be null, in which case row taps only log. episode is read when an icon is
     * tapped, for its id and biz fields.
     */
    public void bind(boolean isLive, List<KeTangExercise> exercises, ValueConsumer<Long> listener, Episode episode) {
        this.isLive = isLive;
        // A null or empty list shows the placeholder and hides the list, then returns before any
        // adapter is set. An adapter from an earlier bind stays on the hidden RecyclerView.
        if (ListUtils.isEmpty(exercises)) {
            emptyView.setText("暂无互动题～");
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            // Logged on every non-empty bind, so rebinding the same page logs again.
            EventTracker.logEvent(40011766L, new Object[]{"type", isLive ? "直播" : "回放"});
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // A recycled holder can be bound many times. Clearing the old decorations first stops the
        // spacing and the timeline from stacking.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The superclass zeroes outRect, so every row gets exactly 23dp below it. Position
                // 0 also gets 8dp on top. A view with no adapter position (-1) gets no top
                // spacing.
                outRect.bottom = DimenUtils.dpToPx(23.0F);
                int childPosition = parent.getChildAdapterPosition(view);
                if (childPosition == 0) {
                    outRect.top += DimenUtils.dpToPx(8.0F);
                }
            }
        });
        recyclerView.addItemDecoration(new TimelineDecoration());
        // A fresh adapter is built on each bind; setExercises copies the list into it.
        ExerciseAdapter adapter = new ExerciseAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setExercises(exercises, new ExerciseViewHolder.ExerciseClickListener() {
            @Override
            public void onIconClick(KeTangExercise exercise) {
                openExercise(exercise, episode);
                EventTracker.logEvent(40011768L, new Object[]{"type", isLive ? "直播" : "回放"});
            }

            @Override
            public void onItemClick(KeTangExercise exercise) {
                if (listener != null) {
                    // Hands the caller the same relative time that the row shows as its formatted
                    // time label.
                    listener.accept(exercise.getRelativeTime());
                }
                EventTracker.logEvent(40011767L, new Object[]{"type", isLive ? "直播" : "回放"});
            }
        });
    }

    private void openExercise(KeTangExercise exercise, Episode episode) {
        // Asks the host activity which exercise is in progress. Outside a FragmentActivity the
        // current exercise stays null.
        Activity activity = ContextUtils2.getActivity(recyclerView);
        KeTangExercise currentExercise = null;
        if (activity instanceof FragmentActivity) {
            currentExercise = ExerciseHelper.from((FragmentActivity) activity).getCurrentExercise();
        }
        // A finished exercise other than the current one opens in the finished viewer and stops
        // here. The current exercise, or any unfinished one, falls through. Example: with current
        // id 5, a finished id 7 goes to the finished viewer, while a finished id 5 reaches
        // openExercise with isFinished true.
        if (currentExercise == null || currentExercise.getId() != exercise.getId()) {
            if (exercise.isFinished()) {
                ExerciseHelper.openFinishedExercise(itemView.getContext(), exercise.getTikuPrefix(), exercise.getTikuExerciseId());
                return;
            }
        }
        // A positive exercise id opens directly. Zero or a negative id first fetches the exercise
        // from the server by its sheet id.
        if (exercise.getTikuExerciseId() > 0) {
            ExerciseHelper.openExercise(itemView.getContext(), exercise.getTikuPrefix(),
                    exercise.getTikuExerciseId(), exercise.isFinished(), episode.getId());
        } else {
            // The request runs on the IO scheduler and its callbacks on the main thread, because
            // they start screens and show toasts.
            KeTangKeApi.create()
                    .getExercise(episode.getId(), episode.getBizId(), episode.getBizType(), exercise.getTikuPrefix(), exercise.getTikuSheetId())
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new RspObserver() {

                        @Override
                        public void onRspSuccess(Object data) {
                            KeTangExercise fetchedExercise = (KeTangExercise) data;
                            openFetchedExercise(fetchedExercise);
                        }

                        public void openFetchedExercise(KeTangExercise fetchedExercise) {
                            // Uses the fetched record's prefix, exercise id and finished flag, but
                            // the episode id of the tapped row's episode.
                            ExerciseHelper.openExercise(itemView.getContext(), fetchedExercise.getTikuPrefix(), fetchedExercise.getTikuExerciseId(),
                                    fetchedExercise.isFinished(), episode.getId());
                        }

                        @Override
                        public void onRspResult(BaseRsp baseRsp) {
                            super.onRspResult(baseRsp);
                            // Shows the response's own message, or the generic failure text when
                            // that message is empty.
                            ToastUtils.showShort(TextUtils.isEmpty(baseRsp.getMsg()) ? "获取练习信息失败" : baseRsp.getMsg());
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            // Network and parsing errors show only the generic failure text.
                            ToastUtils.showShort("获取练习信息失败");
                        }
                    });
        }
    }

    /**
     * Keeps its own copy of the list, so later changes to the caller's list reach the rows only
     * through another setExercises call.
     */
    public static class ExerciseAdapter extends RecyclerView.Adapter<ExerciseViewHolder> {

        private ExerciseViewHolder.ExerciseClickListener listener;
        private List<KeTangExercise> exercises = new ArrayList<>();

        @Override
        public void onBindViewHolder(ExerciseViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        @Override
        public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * Replaces the contents wholesale and redraws every row. exercises must be non-null,
         * because addAll dereferences it.
         */
        public void setExercises(List<KeTangExercise> exercises, ExerciseViewHolder.ExerciseClickListener listener) {
            this.exercises.clear();
            this.exercises.addAll(exercises);
            this.listener = listener;
            notifyDataSetChanged();
        }

        public ExerciseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ExerciseViewHolder(parent);
        }

        public void bindItemViewHolder(ExerciseViewHolder holder, int position) {
            holder.bind(exercises.get(position), listener);
        }

        @Override
        public int getItemCount() {
            return ListUtils.isEmpty(exercises) ? 0 : exercises.size();
        }
    }

    public static class ExerciseViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.time)
        TextView timeView;

        @BindView(R.id.title)
        TextView titleView;

        @BindView(R.id.exercise_icon)
        ImageView exerciseIcon;

        public ExerciseViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.video_mark_list_exercise_item_view, false));
            ButterKnife.bind(this, itemView);
        }

        /**
         * The listeners are set again on every bind, so a recycled row always reports the exercise
         * it shows now.
         */
        public void bind(KeTangExercise exercise, ExerciseClickListener listener) {
            timeView.setText(TimeFormatter5.formatTime(exercise.getRelativeTime()));
            titleView.setText(exercise.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(exercise);
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            exerciseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIconClick(exercise);
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Separate callbacks for the icon, which opens the exercise, and for the rest of the row,
         * which passes the exercise on to the list's caller.
         */
        public interface ExerciseClickListener {

            void onIconClick(KeTangExercise exercise);

            void onItemClick(KeTangExercise exercise);
        }
    }
}
