/*
 * Shows one subject's evaluation block: a path label, a title, a finished/total count, and a
 * two-column grid of modules styled by their status. bindData fills the header views that
 * ButterKnife bound in init, then builds a fresh ModuleAdapter over the subject's module list. The
 * adapter is an inner class, so its click handler reads the listener that bindData stored on the
 * enclosing view, passes the tapped module to it, and then reports the click to the Sensors Data
 * tracking helper. init must have inflated the layout and bound the fields before bindData is
 * called.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_evaluation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.vip_lecture.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ExerciseTextFormatter;

public class VIPLectureEvaluationModuleView extends FbLinearLayout {

    @BindView(R.id.module_part)
    TextView modulePartView;
    @BindView(R.id.module_title)
    TextView moduleTitleView;
    @BindView(R.id.module_count)
    TextView moduleCountView;
    @BindView(R.id.module_list)
    RecyclerView moduleListView;

    /**
     * Replaced on every bindData call, so each bind discards the previous adapter and its module
     * list.
     */
    private ModuleAdapter adapter;
    /**
     * Set by bindData and read by the adapter at click time; it may be null, and then a click is
     * only tracked.
     */
    private ModuleClickListener listener;

    public VIPLectureEvaluationModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VIPLectureEvaluationModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VIPLectureEvaluationModuleView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflates with attachToRoot true, so the layout's children become children of this view,
        // which ButterKnife.bind then searches for the @BindView ids.
        inflater.inflate(R.layout.vip_lecture_evaluation_module_view, this, true);
        ButterKnife.bind(this);
    }

    public void bindData(VIPLectureEvaluation.SubjectEvaluation subjectEvaluation, int pathIndex, ModuleClickListener listener) {
        // A null subject returns before anything is assigned, so the views, listener and adapter
        // keep whatever an earlier bind left.
        if (subjectEvaluation == null) {
            return;
        }

        this.listener = listener;
        // pathIndex is printed as given with no offset, e.g. 2 becomes "Path 2".
        modulePartView.setText(String.format("Path %s", pathIndex));
        moduleTitleView.setText(subjectEvaluation.getTitle());
        // Shows finished over total, e.g. 3 finished out of 8 gives "3/8".
        moduleCountView.setText(String.format("%s/%s", subjectEvaluation.getFinishedCount(), subjectEvaluation.getTotalCount()));

        // A new two-column vertical grid manager is set on each bind, so modules fill rows left to
        // right, two per row.
        moduleListView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        adapter = new ModuleAdapter(subjectEvaluation.getModules());
        moduleListView.setAdapter(adapter);
    }

    public interface ModuleClickListener {
        void onClick(VIPLectureEvaluation.Module module);
    }

    public class ModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<VIPLectureEvaluation.Module> modules;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; item
            // children are looked up by id in onBindViewHolder rather than cached on the holder.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_lecture_evaluation_module_item_view, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // position is always below getItemCount, which is the list size whenever the list is
            // non-empty, so get(position) stays in range.
            VIPLectureEvaluation.Module module = modules.get(position);
            TextView itemTitleView = holder.itemView.findViewById(R.id.module_item_title);
            TextView itemRateView = holder.itemView.findViewById(R.id.module_item_rate);
            ImageView itemStatusIcon = holder.itemView.findViewById(R.id.module_item_status_icon);

            itemTitleView.setText(module.getTitle());
            // 10: finished, 5: unlocked, 1: locked
            switch (module.getStatus()) {
                // A status outside these three cases matches nothing, so the item keeps the
                // colors, background, icon and rate visibility from its previous binding.
                case 10:
                    itemTitleView.setTextColor(Color.parseColor("#4E1905"));
                    itemTitleView.setTypeface(Typeface.DEFAULT);
                    itemTitleView.setBackgroundResource(R.drawable.vip_lecture_evaluation_module_bg_finished);
                    itemStatusIcon.setImageResource(R.drawable.vip_lecture_evaluation_status_circle);

                    itemRateView.setVisibility(View.VISIBLE);
                    // Only the finished case shows the rate, formatted from the module's user
                    // exercise; the other cases use GONE so the rate takes no space.
                    itemRateView.setText(ExerciseTextFormatter.formatCorrectRate(module.getUserExercise()));
                    break;
                case 5:
                    itemTitleView.setTextColor(Color.parseColor("#4E1905"));
                    itemTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                    itemTitleView.setBackgroundResource(R.drawable.vip_lecture_evaluation_module_bg_unlock);
                    itemStatusIcon.setImageResource(R.drawable.vip_lecture_evaluation_status_unlock);

                    itemRateView.setVisibility(View.GONE);
                    break;
                case 1:
                    itemTitleView.setTextColor(Color.parseColor("#969EAA"));
                    itemTitleView.setTypeface(Typeface.DEFAULT);
                    itemTitleView.setBackgroundResource(R.drawable.vip_lecture_evaluation_module_bg_locked);
                    itemStatusIcon.setImageResource(R.drawable.vip_lecture_evaluation_status_locked);

                    itemRateView.setVisibility(View.GONE);
                    break;
            }
            // The handler is reattached on every bind so that a recycled item view reports the
            // module now at its position, not an earlier one.
            holder.itemView.setOnClickListener(v -> onItemClick(module, v));
        }

        public ModuleAdapter(List<VIPLectureEvaluation.Module> modules) {
            this.modules = modules;
        }

        private void onItemClick(VIPLectureEvaluation.Module module, View v) {
            // The null check lets the view be bound without a listener; the tracking call below
            // runs either way.
            if (listener != null) {
                listener.onClick(module);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            // Goes through CollectionUtils.isEmpty so that an empty module list yields zero items.
            return CollectionUtils.isEmpty(modules) ? 0 : modules.size();
        }
    }
}
