/*
 * Reuses the paper history list for another category. It swaps in its own adapter and row view,
 * passes 25 as the category id, routes row taps elsewhere, uses its own empty text and logs an
 * analytics event on each resume. Paging, empty handling and tap dispatch stay in the parent
 * class.
 */
package com.vallenix.android.module.shenlun.exercise.history.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.exercise.history.data.ShenlunBriefReport;

import java.util.HashMap;
import java.util.Map;

import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;

public class ShenlunMiniJamHistoryFragment extends ShenlunPaperHistoryFragment {
    /**
     * Emptied in onDestroy before the parent's teardown runs.
     */
    private Map<String, Drawable> drawableCache = new HashMap<>();

    /**
     * Called by the parent's onContentReady before the adapter is attached, so the list renders
     * this class's rows.
     */
    @Override
    protected void createAdapter() {
        adapter = new MiniJamHistoryAdapter(getActivity());
    }

    public class MiniJamHistoryAdapter extends ItemAdapter {
        public MiniJamHistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.shenlun_exercise_history_mini_jam_item_view;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Ignores convertView and builds a new row view on every call.
            return new ShenlunMiniJamHistoryItemView(context);
        }

        @Override
        public void bindItemView(int position, View itemView) {
            ((ShenlunMiniJamHistoryItemView) itemView).bind(getItem(position));
        }
    }

    @Override
    protected void openExercise(ShenlunBriefReport item) {
        Router.getInstance().open(this.getContext(), "/shenlun/miniJam/latest");
    }

    @Override
    protected void openReport(ShenlunBriefReport item) {
        Router.getInstance().open(
                this.getActivity(),
                new RouteRequest.Builder()
                        .setUrl("/shenlun/report/minimkds")
                        .putParam("exerciseId", item.getExerciseId())
                        .build()
        );
    }
    @Override
    protected String getEmptyText() {
        return getString(R.string.exercise_history_empty_mini_jam);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.logEvent(10021213L);
    }

    @Override
    public void onDestroy() {
        drawableCache.clear();
        super.onDestroy();
    }

    /**
     * Overrides the value the parent sends as categoryId on every request.
     */
    @Override
    protected int getPageSize() {
        return 25;
    }
}
