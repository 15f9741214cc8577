/*
 * Shows one card's exercise modules as a vertical list and sends taps either to a single exercise
 * or to a module page. newInstance stores the Card in the arguments, and onActivityCreated builds
 * the adapter, reads the Card back and passes it to bindCard. bindCard looks up the last
 * unfinished exercise for the favorite quiz's course prefix. It then hands the modules, that info
 * and two click callbacks to ExerciseAdapter, which passes them on to each ExerciseViewHolder. In
 * a row, the last-study view opens that exercise and the row container opens the module.
 */
package com.vallenix.android.module.home.tiku.kaoyan.fragment;

import com.blankj.utilcode.util.ObjectUtils;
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
import com.vallenix.android.module.kaoyan.home.tiku.temp.ExerciseModule;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;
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

public class KYExerciseFragment extends FbFragment {
    /**
     * Created in onActivityCreated; bindCard calls setData on it, so bindCard must not run before
     * the adapter exists.
     */
    private ExerciseAdapter adapter;

    public static KYExerciseFragment newInstance(Card card) {
        Bundle args = new Bundle();
        // The Card class name is the argument key; onActivityCreated reads the card back with the
        // same key.
        args.putParcelable(Card.class.getName(), card);
        KYExerciseFragment fragment = new KYExerciseFragment();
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

        adapter = new ExerciseAdapter();
        // requireNonNull throws a NullPointerException if the content view has not been created
        // yet.
        RecyclerView rv = Objects.requireNonNull(getView()).findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);
        // A missing arguments bundle throws here; a missing card entry gives null, which then
        // fails inside bindCard.
        Card card = Objects.requireNonNull(getArguments()).getParcelable(Card.class.getName());
        bindCard(card);
    }


    public void bindCard(Card card) {
        // Looked up by the favorite quiz's course prefix; with no entry for that prefix, info is
        // null and containsKeypoint then hides every row's last-study view.
        BriefExerciseInfo info = card.coursePrefixToLastUnfinishedExercise.get(card.favoriteQuiz.getCourse().getPrefix());
        // A null or empty module list becomes a new empty list, because setData calls addAll on
        // it.
        List<ExerciseModule> list = CollectionUtils2.isEmpty(card.exerciseModuleList) ? new ArrayList<>() : card.exerciseModuleList;
        adapter.setData(list, info,
                exerciseId -> openExercise(card, exerciseId),
                module -> openModule(card, module));
    }

    private void openExercise(Card card, Integer exerciseId) {
        // For prefix "abc" and exercise id 12 this builds "/abc/exercise/12".
        String exerciseUrl = String.format("/%s/exercise/%s", card.favoriteQuiz.getCourse().getPrefix(), exerciseId);
        Router.getInstance().open(this, new RouteRequest.Builder().setUrl(exerciseUrl).build());
    }

    private void openModule(Card card, ExerciseModule module) {
        // Only the course prefix goes into the path, giving "abc/exercise/module" for prefix
        // "abc"; the quiz and module ids travel as route parameters.
        String exerciseUrl = String.format("%s/exercise/module", card.favoriteQuiz.getCourse().getPrefix());
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl(exerciseUrl)
                .putParam("quizId", card.favoriteQuiz.getQuizId())
                .putParam("moduleId", module.getId())
                .build());
    }

    /**
     * Extends the raw adapter type, so onBindViewHolder casts to ExerciseViewHolder, which
     * createItem always returns.
     */
    static class ExerciseAdapter extends RecyclerView.Adapter {
        private final List<ExerciseModule> modules = new ArrayList<>();
        /**
         * The last unfinished exercise for the course, or null; every row checks it to decide
         * whether to show its last-study entry.
         */
        private BriefExerciseInfo lastInfo;
        private ValueConsumer<Integer> exerciseClickListener;
        private ValueConsumer<ExerciseModule> moduleClickListener;

        private ExerciseAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ExerciseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        /**
         * Copies the given modules into the adapter's own list, so later changes to the caller's
         * list do not show until setData runs again. The listeners and info are replaced along
         * with it.
         */
        public void setData(List<ExerciseModule> modules, BriefExerciseInfo info,
                            ValueConsumer<Integer> exerciseClickListener,
                            ValueConsumer<ExerciseModule> moduleClickListener) {
            this.modules.clear();
            this.modules.addAll(modules);
            this.lastInfo = info;
            this.exerciseClickListener = exerciseClickListener;
            this.moduleClickListener = moduleClickListener;
            // Rebinds every row because the info and listeners may have changed for all of them,
            // not only the list contents.
            notifyDataSetChanged();
        }

        public ExerciseViewHolder createItem(@NonNull ViewGroup parent, int viewType) {
            return new ExerciseViewHolder(parent);
        }

        public void bindItem(@NonNull ExerciseViewHolder holder, int position) {
            // Only the final row hides its divider; with 3 modules, position 2 is last.
            boolean isLast = position == modules.size() - 1;
            holder.bind(modules.get(position), moduleClickListener, exerciseClickListener, lastInfo, isLast);
        }

        @Override
        public int getItemCount() {
            return modules.size();
        }
    }

    static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        public ExerciseViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kyhome_tab_card_exercise_item_view, parent, false));
        }

        public void bind(ExerciseModule module, ValueConsumer<ExerciseModule> moduleClickListener,
                         ValueConsumer<Integer> exerciseClickListener, BriefExerciseInfo info, boolean isLast) {
            // One call binds icon, name, progress, last-study visibility and both click targets
            // for the row.
            new ViewBinder(itemView)
                    .setImage(com.vallenix.android.ke.R.id.cover, module.getIcon())
                    .setText(com.vallenix.android.module.home.R.id.title, module.getName())
                    .setText(R.id.sub_title, String.format(Locale.getDefault(), "进度  %d/%d", module.getCurrent(), module.getTotal()))
                    .setVisible(R.id.last_study, containsKeypoint(module.getKeyPointId(), info))
                    .setClickListener(R.id.last_study, v -> {
                        // Opens the exercise id carried by info through the fragment's
                        // openExercise callback.
                        exerciseClickListener.accept(info.getExerciseId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    })
                    .setVisible(com.huawei.updatesdk.R.id.divider, !isLast)
                    .setClickListener(com.vallenix.android.module.home.R.id.container, v -> {
                        moduleClickListener.accept(module);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
        }

        /**
         * Scans info's key point ids linearly for this module's key point. With ids {4, 7, 9} and
         * keyPointId 7 the result is true. A null or empty info returns false without reading the
         * ids.
         */
        private boolean containsKeypoint(int keyPointId, BriefExerciseInfo info) {
            boolean result = false;
            if (ObjectUtils.isNotEmpty(info)) {
                int[] ids = info.getKeypointIds();
                for (int id : ids) {
                    if (id == keyPointId) {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }
    }
}
