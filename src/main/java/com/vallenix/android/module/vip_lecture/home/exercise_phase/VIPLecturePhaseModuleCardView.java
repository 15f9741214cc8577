/*
 * Renders one day-plan module as a card with a type icon and label, a finished/total count, and
 * one item view per module item. bindData must run after init has inflated and bound the layout,
 * and it rebuilds the item list on every call. When there are more items than previewCount, it
 * wires expand and collapse clicks that show or hide the extra items and report the module type to
 * the listener.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.vip_lecture.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class VIPLecturePhaseModuleCardView extends FbLinearLayout {

    /**
     * Receives the module type each time the card expands or collapses, including the initial
     * state applied during bindData.
     */
    public interface ModuleCardListener {

        void onExpanded(int moduleType);

        void onCollapsed(int moduleType);
    }

    @BindView(R.id.module_type_icon)
    ImageView moduleTypeIconView;
    @BindView(R.id.module_type)
    TextView moduleTypeView;
    @BindView(R.id.module_progress)
    TextView moduleProgressView;
    @BindView(R.id.expand)
    TextView expandView;
    @BindView(R.id.collapse_arrow)
    ImageView collapseArrowView;
    @BindView(R.id.modules_container)
    ViewGroup modulesContainer;
    private List<VIPLecturePhaseModuleItemView> itemViews = new ArrayList<>();
    private ModuleCardListener listener;
    /**
     * Number of items kept visible while collapsed; each of the three handled types sets it to 2.
     */
    private int previewCount = 2;
    private VIPLecturePhase.DayPlanModule dayPlanModule;

    public VIPLecturePhaseModuleCardView(Context context) {
        super(context);
    }

    public VIPLecturePhaseModuleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VIPLecturePhaseModuleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        View root = inflater.inflate(R.layout.vip_lecture_phase_module_card_view, this, true);
        // inflate with attachToRoot returns this card, so this bind fills the card's own view
        // fields before bindData uses them.
        ButterKnife.bind(root);
    }

    public void bindData(String keCourse, long lectureId, VIPLecturePhase.DayPlanModule dayPlanModule, ModuleCardListener listener, boolean initialExpanded) {
        this.dayPlanModule = dayPlanModule;
        // Types 1, 2 and 3 each choose an icon and a label; any other type leaves the icon, label
        // and previewCount from the previous bind or from their defaults.
        switch (dayPlanModule.getType()) {
            case 1:
                moduleTypeIconView.setImageResource(R.drawable.vip_lecture_phase_module_type_keqian);
                moduleTypeView.setText("课前练习");
                previewCount = 2;
                break;
            case 3:
                moduleTypeIconView.setImageResource(R.drawable.vip_lecture_phase_module_type_live);
                moduleTypeView.setText("大咖直播");
                previewCount = 2;
                break;
            case 2:
                moduleTypeIconView.setImageResource(R.drawable.vip_lecture_phase_module_type_qianghua);
                moduleTypeView.setText("强化练习");
                previewCount = 2;
                break;
        }
        // Progress reads finished over total; for example, 3 finished out of 5 shows "3/5".
        moduleProgressView.setText(String.format("%s/%s", dayPlanModule.getFinishedCount(), dayPlanModule.getTotalCount()));
        // Old item views are removed and forgotten, so binding a reused card again does not add
        // duplicates.
        modulesContainer.removeAllViews();
        itemViews.clear();
        for (int i = 0; i < dayPlanModule.getModuleItems().size(); i++) {
            VIPLecturePhase.DayPlanModuleItem item = dayPlanModule.getModuleItems().get(i);
            VIPLecturePhaseModuleItemView itemView = new VIPLecturePhaseModuleItemView(getContext());
            itemView.bindItem(dayPlanModule.getType(), i, keCourse, lectureId, item);
            modulesContainer.addView(itemView);
            itemViews.add(itemView);
        }
        // With previewCount items or fewer, every item stays visible and the expand controls are
        // hidden; the listener is not stored in this case.
        if (itemViews.size() <= previewCount) {
            expandView.setVisibility(View.GONE);
            collapseArrowView.setVisibility(View.GONE);
        } else {
            this.listener = listener;
            expandView.setOnClickListener(this::onExpandClick);
            collapseArrowView.setOnClickListener(this::onCollapseClick);
            // Applying the initial state calls expand or collapse, which also reports to the
            // listener once during binding.
            if (initialExpanded) {
                expand();
            } else {
                collapse();
            }
        }
    }

    private void onExpandClick(View v) {
        expand();
        // Each click handler changes the card state first and then reports the click to the
        // analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCollapseClick(View v) {
        collapse();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void expand() {
        for (int i = 0; i < itemViews.size(); i++) {
            VIPLecturePhaseModuleItemView view = itemViews.get(i);
            view.setVisibility(View.VISIBLE);
        }
        expandView.setVisibility(View.GONE);
        collapseArrowView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onExpanded(dayPlanModule.getType());
        }
    }

    private void collapse() {
        for (int i = 0; i < itemViews.size(); i++) {
            VIPLecturePhaseModuleItemView view = itemViews.get(i);
            // Keeps indices below previewCount visible; with previewCount 2 and five items,
            // indices 0 and 1 show and indices 2 to 4 are hidden.
            if (i <= previewCount - 1) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        expandView.setVisibility(View.VISIBLE);
        collapseArrowView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onCollapsed(dayPlanModule.getType());
        }
    }
}
